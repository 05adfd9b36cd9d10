/*
 * Answers the platform questions of CashDeskViewModel for a desktop machine: no camera, hardware
 * keyboard, file system use, the host name as device name and a storage path under the home
 * folder. The error, warning and scan hooks launch beep in viewModelScope, and beep moves the tone
 * playback onto the IO dispatcher.
 */
package de.lorrevik.cashdesk

import androidx.lifecycle.viewModelScope

import de.lorrevik.cashdesk.model.CashDeskViewModel

import java.io.File
import java.net.InetAddress

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DesktopViewModel : CashDeskViewModel() {
    override fun checkInternetAccess(): Boolean = true
    override fun getDeviceName(): String {
        val ip = InetAddress.getLocalHost()
        val hostname = ip.hostName
        return if (hostname == "localhost") ""
        else if (hostname == "127.0.0.1") ""
        else hostname
    }
    /**
     * Error and hint together play the 400 and 600 tones in rising order, error alone plays them
     * falling, hint alone plays a single 400 tone and plain scans a short 2000 tone; any exception
     * from playback is swallowed so a missing sound device does not reach the caller.
     */
    suspend fun beep(hint: Boolean, errorSound: Boolean) {
        withContext(Dispatchers.IO) {
            try {
                if (errorSound && hint) {
                    SoundUtils.tone(400, 100)
                    SoundUtils.tone(600, 100)
                } else if (errorSound) {
                    SoundUtils.tone(600, 100)
                    SoundUtils.tone(400, 100)
                } else if (hint) {
                    SoundUtils.tone(400, 75)
                } else {
                    SoundUtils.tone(2000, 50)
                }
            } catch (_: Exception) {
            }
        }
    }

    override fun errorBeep() {
        viewModelScope.launch {
            beep(false, true)
        }
    }

    override fun warningBeep() {
        viewModelScope.launch {
            beep(true, false)
        }
    }

    override fun scanBeep() {
        viewModelScope.launch {
            beep(false, false)
        }
    }

    override fun hasCamera(): Boolean = false
    override fun useSoftwareKeyboard(): Boolean = false

    override fun hasCameraPermission(): Boolean = true

    override fun useFileSystem(): Boolean = true

    /**
     * Same lorrevik folder the database factory uses, but it is not created here.
     */
    override fun getStorageDir(): FilePosition {
        // With user.home set to /home/u the result is /home/u/lorrevik.
        val homePath = System.getProperty("user.home")
        val homeDir = File(homePath)
        val appData = File(homeDir, "lorrevik")
        return FilePosition(appData.getAbsolutePath())
    }
}
