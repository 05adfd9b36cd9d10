package de.lorrevik.cashdesk.model

import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.error_loading_file
import cashdesk.composeapp.generated.resources.error_no_internet_access
import cashdesk.composeapp.generated.resources.loading_data
import cashdesk.composeapp.generated.resources.missing_ident
import cashdesk.composeapp.generated.resources.missing_name
import cashdesk.composeapp.generated.resources.missing_security_code
import de.lorrevik.cashdesk.CashPoint
import de.lorrevik.cashdesk.FilePosition
import de.lorrevik.cashdesk.PermissionType
import de.lorrevik.cashdesk.Repository
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.data.Message
import de.lorrevik.cashdesk.data.ParseNumberData
import de.lorrevik.cashdesk.data.SettingsData
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.StringResource

open class CashDeskViewModel : ViewModel() {
    private val repository: Repository = Repository()

    fun loadFile(file: String?) {
        val login = _state.value.login
        // A missing login or file returns without any message.
        if (login == null) {
            return
        }

        if (file == null) {
            return
        }
        val cashRegisterName = login.cashRegisterName

        if (cashRegisterName.isEmpty()) {
            _state.value = _state.value.copy(
                message = Message(res = Res.string.missing_name, isError = true)
            )
            return
        }

        // The loading info replaces any old message before the coroutine starts; errorHandler
        // takes over if loading throws.
        _state.value =
            _state.value.copy(info = Res.string.loading_data, message = null)

        viewModelScope.launch {
            try {
                val cashPointItems = repository.loadFile(FilePosition(file), cashRegisterName)

                val cashPoint: CashPoint = cashPointItems.cashPoint
                val unsavedCreated = repository.hasUnsavedJournal(cashPoint)
                // The state is read again after the suspending calls, so changes made meanwhile
                // survive except for the fields reset here, which empty the cart and the journal.
                val newState = _state.value.copy(
                    info = null,
                    message = getCashMessage(cashPointItems),
                    selectedItem = null,
                    cash = CashData(),
                    unsavedCreated = unsavedCreated,
                    journal = emptyList(),
                    cashPointItems = cashPointItems,
                )
                _state.value = newState
            } catch (e: Exception) {
                errorHandler(e, Res.string.error_loading_file)
            }
        }
    }

    fun grantedPermission(type: PermissionType, granted: Boolean) {
        when (type) {
            PermissionType.CAMERA -> {
                val settings: SettingsData = state.value.settings.copy(hasCamera = granted)
                storeSettings(settings)
            }
        }
    }


    private fun setMessage(res: StringResource, typeError: Boolean = true) {
        // Info and error texts of the cash state are cleared so only the new message is shown.
        val cash = _state.value.cash?.copy(
            infoText = null,
            errorText = null,
        )
        _state.value = _state.value.copy(
            info = null,
            message = Message(res = res, arguments = arrayOf<Any>(), isError = typeError),
            cash = cash
        )
    }

    fun clearMessage() {
        val cash = _state.value.cash?.copy(
            infoText = null,
            errorText = null,
        )
        _state.value =
            _state.value.copy(info = null, message = null, messageText = "", cash = cash)

    }

    private fun openCashPoint() {
        val login = _state.value.login

        // Checks run in order and only the first failing one is reported; internet access is
        // tested last, right before the network call.
        if (login == null || login.identCode == null || login.identCode.isEmpty()) {
            _state.value =
                _state.value.copy(message = Message(res = Res.string.missing_ident, isError = true))
            return
        }

        if (login.securityCode.isEmpty()) {
            _state.value =
                _state.value.copy(message = Message(res = Res.string.missing_security_code, isError = true))
            return
        }

        if (login.cashRegisterName.isEmpty()) {
            _state.value =
                _state.value.copy(message = Message(res = Res.string.missing_name, isError = true))
            return
        }

        if (!checkInternetAccess()) {
            _state.value =
                _state.value.copy(message = Message(res = Res.string.error_no_internet_access, isError = true))
            return
        }

        _state.value =
            _state.value.copy(info = Res.string.loading_data, message = null)

        viewModelScope.launch {
            try {
                val cashPointItems = repository.openCashPoint(login)

                val cashPoint: CashPoint = cashPointItems.cashPoint
                val unsavedCreated = repository.hasUnsavedJournal(cashPoint)
                val unsavedInventory = repository.hasUnsavedInventory(cashPoint)
                val newState = _state.value.copy(
                    info = null,
                    message = getCashMessage(cashPointItems),
                    selectedItem = null,
                    cash = CashData(),
                    unsavedCreated = unsavedCreated,
                    unsavedInventory = unsavedInventory,
                    journal = emptyList(),
                    cashPointItems = cashPointItems,
                )
                _state.value = newState
            } catch (e: Exception) {
                errorHandler(e)
            }
        }
    }

    // Splits input into basket and article number at the first non-digit; a trailing letter is a checksum.
    fun parseNumber(text: String): ParseNumberData {
        // Empty input falls back to '0', which is no letter, so nothing is stripped and both
        // numbers stay 0.
        val lastChar = if (text.isEmpty()) '0' else text.last()
        val evalText = if (lastChar.isLetter()) text.substring(0, text.length - 1) else text
        var countFirst = 0
        var countSecond = 0
        var countNonDigits = 0
        var num1 = 0
        var num2 = 0
        var inFirst = true
        var newLine = false
        // Digits before the first non-digit build the basket number and all later digits the
        // article number; every further non-digit still counts as a delimiter. A newline ends the
        // scan and is not counted, so "12-34\n" gives 12, 34, one delimiter and hasNewLine.
        for (ch in evalText) {
            if (ch.isDigit()) {
                if (inFirst) {
                    countFirst++
                    num1 = num1 * 10 + (ch.code - '0'.code)
                } else {
                    countSecond++
                    num2 = num2 * 10 + (ch.code - '0'.code)
                }
            } else {
                if (ch == '\n') {
                    newLine = true
                    break
                }
                countNonDigits++
                if (inFirst) inFirst = false
            }
        }
        // The trailing letter is kept as checksum only for exactly "basket, one delimiter,
        // article", e.g. "12-34A" gives checkSum 'A'; otherwise it is null.
        val basketNumberCheckSum = if (lastChar.isLetter() && num1 > 0 && num2 > 0 && countNonDigits == 1) lastChar else null
        return ParseNumberData(
            basketNumber = num1,
            articleNumber = num2,
            checkSum = basketNumberCheckSum,
            hasNewLine = newLine,
            countDelimiter = countNonDigits)
    }

    fun setBasketNumber(basketNumberText: String, focusRequester: Array<FocusRequester>) {
        if (state.value.cash == null) {
            return
        }
        val basketNumberData = parseNumber(basketNumberText)
        // A parsed article number of 0 keeps the article number already entered in the cash state.
        var newArticleNumberData = if (basketNumberData.articleNumber > 0)
            basketNumberData.articleNumber
        else
            state.value.cash!!.articleNr
        // Input like "12\n" (basket only, no delimiter) moves focus to the article field, so
        // focusRequester needs at least two entries.
        if (basketNumberData.hasNewLine && basketNumberData.basketNumber > 0 && basketNumberData.articleNumber == 0 && basketNumberData.countDelimiter == 0) {
            // no article number yet, focus the article number input
            focusRequester[1].requestFocus()
        }
        _state.value = _state.value.copy(
            message = null,
            cash = state.value.cash?.copy(
                basketNumber = basketNumberText,
                basketNumberData = basketNumberData.basketNumber,
                basketNumberCheckSum = (basketNumberData.checkSum),
                articleNr = newArticleNumberData,
                infoText = null,
                errorText = null)
        )
        // Input like "12-34\n" adds the item to the cart at once; the beep sounds only when the
        // insert succeeded and the setting is on.
        if (basketNumberData.hasNewLine && basketNumberData.basketNumber > 0 && basketNumberData.articleNumber > 0 && basketNumberData.countDelimiter == 1) {
            // add to cart
            val inserted = addToCart(focusRequester)
            if (inserted && state.value.settings.scanBeep)
                scanBeep()
        }
    }

    fun setArticleNumber(articleNumberText: String, focusRequester: Array<FocusRequester>) {
        var num = 0
        var countFirst = 0
        // Non-digits are skipped, so "0 7" and "07" both give 7 with two digits.
        for (ch in articleNumberText) {
            if (ch.isDigit()) {
                num = num * 10 + (ch.code - '0'.code)
                countFirst++
            }
        }
        _state.value = _state.value.copy(
            message = null,
            cash = state.value.cash?.copy(
                articleNumber = articleNumberText,
                articleNr = num,
                infoText = null,
                errorText = null
            )
        )
        // Only a two-digit entry triggers the cart insert, e.g. "07" adds article 7 while "7"
        // waits for more input.
        if (num > 0 && countFirst == 2) {
            addToCart(focusRequester)
        }
    }

}
