package de.lorrevik.cashdesk.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.save_journal
import cashdesk.composeapp.generated.resources.save_journal_success
import cashdesk.composeapp.generated.resources.upload_status
import cashdesk.composeapp.generated.resources.upload_status_empty
import cashdesk.composeapp.generated.resources.uploading_journal
import co.touchlab.kermit.Logger
import de.lorrevik.cashdesk.CashPoint
import de.lorrevik.cashdesk.FilePosition
import de.lorrevik.cashdesk.Repository
import de.lorrevik.cashdesk.data.LoginData
import de.lorrevik.cashdesk.data.Message
import de.lorrevik.cashdesk.data.SettingsData
import de.lorrevik.cashdesk.data.UploadResult
import de.lorrevik.cashdesk.exists
import de.lorrevik.cashdesk.mkdirs
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDateTime

open class CashDeskViewModel : ViewModel() {
    private val repository = Repository()
    private val logger = Logger.withTag("ViewModel")

    /**
     * Uploads the journal of the current cash point and shows the result.
     */
    fun uploadJournal() {
        expandMenu("")
        logger.d { "uploadJournal" }
        state.value.cashPoint?.let {
            // The progress text stays until the upload finishes or errorHandler takes over.
            _state.value = _state.value.copy(
                progress = Res.string.uploading_journal,
                message = null,
            )
            viewModelScope.launch {
                try {
                    val data = repository.uploadJournal(state.value.cashPoint!!.cashPoint)
                    logger.d { "data=${data.overview}" }
                    val message = getUploadMessage(data)
                    _state.value = _state.value.copy(
                        progress = null,
                        message = message,
                        busy = false,
                    )
                } catch (e: Exception) {
                    errorHandler(e)
                }
            }
        }
    }

    /**
     * Saves the journal of this cash day as a json file in the journal directory.
     */
    fun saveJournalAsFile() {
        expandMenu("")
        val dir = getJournalDir()
        logger.d { "saveJournalAsFile ${dir?.path}" }
        saveJournalFile(dir?.path)
    }

    /**
     * Closes the cash point and returns to the home screen.
     */
    fun closeCashPoint() {
        expandMenu("")
        logger.d { "closeCashPoint" }
        state.value.cashPoint?.cashPoint?.let {
            viewModelScope.launch {
                try {
                    repository.closeCashPoint(it)
                    // The cash point name stays in the login data, while all per-session state is
                    // cleared.
                    _state.value =
                        _state.value.copy(
                            progress = null,
                            message = null,
                            screenStack = listOf(Screens.HOME),
                            loginData = LoginData(cashPoint = state.value.cashPoint!!.cashPoint.cashPointName),
                            cashPoint = null,
                            currentItem = null,
                            busy = false,
                            paying = false,
                            editing = false,
                            selectedItem = null,
                            lastReceipt = null,
                        )
                } catch (e: Exception) {
                    errorHandler(e)
                }
            }
        }
    }

    private fun getUploadMessage(data: UploadResult): Message {
        val count = data.count
        val total = formatPrice(data.total)
        val countBooked = data.countBooked
        val countExisting = data.countExisting
        val countError = data.countError
        // Null error texts become an empty string, so the last message argument is never null.
        val errorText = data.errorTexts?.joinToString("\n")?:""
        // With nothing booked, the shorter message takes six arguments. Each array's order must
        // match the placeholders of its string resource.
        if (countBooked == 0) {
            return Message(
                Res.string.upload_status_empty,
                arrayOf(
                    count, total, countBooked, countExisting, countError,
                    errorText
                )
            )
        } else {
            val countItems = data.countItems
            val duplicateItems = data.duplicateItems
            val sumBooked = formatPrice(data.sumBooked)
            return Message(
                Res.string.upload_status,
                arrayOf(
                    count, total, countBooked, countExisting, countItems,
                    duplicateItems, sumBooked, countError,
                    errorText
                )
            )
        }
    }

    fun buildJournalFileName(cashPoint: CashPoint): String {
        // Only ASCII letters of the cash point name go into the file name
        val filteredName = cashPoint.cashPointName.filter { it in 'a'..'z' || it in 'A'..'Z' }
        // The fields run together with no separators: year, then month, day, hour, minute and
        // second. A cash point named "Kasse 1" gives "KassenbuchKasse", then the digits of the
        // current local time, then ".ubj.json".
        return "Kassenbuch" + filteredName + LocalDateTime.Format {
            year()
            monthNumber()
            day()
            hour()
            minute()
            second()
        }.format(this.repository.getCurrentLocalDateTime()) + ".ubj.json"
    }

    fun saveJournalFile(dirName: String?) {
        // There is no directory or no open cash point, so nothing is saved and no progress is
        // shown.
        if(dirName == null) return
        val cashPoint = state.value.cashPoint?.cashPoint?:return
        val dir = FilePosition(dirName)
        // The journal directory is created on first use before the file name is built.
        if(!dir.exists())
            dir.mkdirs()
        val file = getFileInDir(dir, buildJournalFileName(cashPoint))
        _state.value = _state.value.copy(progress = Res.string.save_journal, message = null)
        viewModelScope.launch {
            try {
                this@CashDeskViewModel.repository.saveJournalFile(file, cashPoint)
                val message = Message(Res.string.save_journal_success, file.path)
                _state.value = _state.value.copy(progress = null, message = message, busy = false)
                // Sharing runs only after the file was written and the success message was set.
                shareJournalFile(file)
            } catch (e: Exception) {
                errorHandler(e)
            }
        }
    }

    /**
     * The file is shared only on success, and this class is open so it can be overridden.
     */
    open fun shareJournalFile(file: FilePosition) {
        // Does nothing by default; subclasses may override
    }

    fun storeSettings(settings: SettingsData) {
        viewModelScope.launch {
            try {
                repository.saveSettings(settings)
            } catch (e: Exception) {
                errorHandler(e)
            }
        }
        // The settings go into the state at once, before the launched save has run, so the state
        // shows them even if saving fails and errorHandler reports the error.
        _state.value = _state.value.copy(message = null, settings = settings)
    }

}
