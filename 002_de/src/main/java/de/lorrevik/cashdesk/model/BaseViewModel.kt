/*
 * Supplies desktop helpers to view models: fixed capability answers, a device name from the local
 * host, a storage folder under the user's home, and beeps. Beeps run on the IO dispatcher inside
 * the shared scope, so the scope must be assigned before errorBeep or scanBeep is called.
 */
package de.lorrevik.cashdesk.model

import de.lorrevik.cashdesk.SoundUtils
import java.io.File
import java.net.InetAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel {
    var coroutineScope: CoroutineScope
        get() = scope
        set(cs) { scope = cs }

    /**
     * Reading it before assignment throws, whether it is read directly or through coroutineScope.
     */
    lateinit var scope: CoroutineScope

    fun checkInternetAccess(): Boolean {
        return true
    }

    val deviceName: String
        get() {
            val ip = InetAddress.getLocalHost()
            val deviceName = ip.hostName
            // Loopback names map to an empty string, meaning no usable name.
            if(deviceName == "localhost") return ""
            if(deviceName == "127.0.0.1") return ""
            return deviceName
        }

    suspend fun beep(hint: Boolean, errorSound: Boolean) {
        withContext(Dispatchers.IO){
            try {
                // The error sound wins over hint: two falling tones.
                if(errorSound) {
                    SoundUtils.tone(600,100)
                    SoundUtils.tone(400,100)
                } else {
                    if(hint) {
                        SoundUtils.tone(400,75)
                    } else {
                        SoundUtils.tone(2000,50)
                    }
                }
            } catch (e: Exception) {
                // sound output failures are ignored
            }
        }
    }

    fun errorBeep() {
        coroutineScope.launch {
            beep(false, true)
        }
    }

    fun scanBeep() {
        coroutineScope.launch {
            beep(false, false)
        }
    }

    fun hasCamera() = false


    fun hasCameraPermission() = true



    fun useFileSystem(): Boolean {
        return true
    }

    val storageDir: File
        get() {
            val home = System.getProperty("user.home")
            val userDir = File(home)
            // For home /home/user this gives /home/user/lorrevik; the folder isn't created here.
            return File(userDir, "lorrevik")
        }

}
