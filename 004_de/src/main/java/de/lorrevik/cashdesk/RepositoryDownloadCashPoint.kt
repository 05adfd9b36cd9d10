/*
 * Fetches a cash point's data for the given login from one of three sources: a local test set, the
 * service's training data, or the real download keyed by ident and security code. It then stores
 * the data through saveEvent and returns that result.
 */
package de.lorrevik.cashdesk

import de.lorrevik.cashdesk.data.CashPointWithItemsData
import de.lorrevik.cashdesk.data.LoginData

suspend fun Repository.downloadCashPoint(login: LoginData): CashPointWithItemsData {
    // The trimmed values feed both the test/training checks and the download request.
    val cashRegisterName = login.cashRegisterName.trim()
    val identCode = login.identCode.trim()
    val securityCode = login.securityCode.trim()
    // The service instance is fetched before the source is chosen, even when local test data is
    // used.
    val apiService = LorreVikApiService.getInstance()
    val test = isTest(identCode, securityCode)
    val training = isTraining(identCode, securityCode)
    // Test is checked before training, so credentials matching both use locally built data with no
    // network call.
    val downloadData = if (test) {
        buildTestData()
    } else if (training) {
        logger.d { "load test data" }
        val testData = apiService.loadTestData()
        // the test event gets the local country code
        testData.copy(event = testData.event?.copy(countryCode = LocaleHelper.getCountryCode()))
    } else {
        logger.d { "load data $identCode" }
        apiService.loadData(identCode, securityCode)
    }
    logger.d { "download event=${downloadData.event?.name}" }
    // A reported error throws here, before saveEvent, so nothing is stored.
    if (downloadData.error != null) {
        logger.w(downloadData.error)
        throwDownloadError(downloadData.error)
    }
    // saveEvent gets the trimmed register name and security code, but not the ident code.
    return saveEvent(downloadData, cashRegisterName, securityCode)
}
