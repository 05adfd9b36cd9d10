/*
 * Supplies the desktop answers to the shared cash desk view model: fixed capability flags, the
 * host name as device name, storage in the lorrevik folder under the user's home directory, and
 * sound feedback. Each beep method launches a coroutine in the view model scope that plays tones
 * on the IO dispatcher, so the caller is not held up.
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

    override fun getDeviceName(): String {
        val host = InetAddress.getLocalHost().hostName
        // Loopback names give an empty string, so callers get no device name rather than
        // localhost.
        if (host == "localhost") {
            return ""
        }
        if (host == "127.0.0.1"){
            return ""
        }
        return host
    }
    override fun checkInternetAccess(): Boolean {
        return true
    }

    /**
     * Error with hint rises from 400 to 600, error alone falls from 600 to 400, hint alone is a
     * single 400 tone, and neither gives a short 2000 click. Any exception from playback is
     * swallowed.
     */
    suspend fun beep(hint: Boolean, errorSound: Boolean){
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
            }
            catch (e: Exception){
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

    override fun hasCamera(): Boolean {
        return false
    }

    override fun useSoftwareKeyboard(): Boolean {
        return false
    }
    override fun hasCameraPermission(): Boolean {
        return true
    }

    override fun useFileSystem(): Boolean {
        return true
    }

    override fun getStorageDir(): FilePosition {
        val homePath = System.getProperty("user.home")
        val homeDir = File(homePath)
        val appData = File(homeDir, "lorrevik")
            return FilePosition(appData.absolutePath)
    }

    override fun getJournalDir(): FilePosition {
        return getStorageDir()
    }


}
