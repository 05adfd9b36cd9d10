/*
 * Loads a cash point's event data from one of three sources and stores it through the repository.
 * The sources are locally built test data, training data from the API with the device's country
 * set, or the event for the given ident and security code. downloadCashPoint serves a first login
 * and saves with the register name, while redownloadCashPoint reloads a stored cash point from its
 * path and code. Both run their repository calls inside with, so the checks, the logger and the
 * save functions resolve against the given repository.
 */
package de.lorrevik.cashdesk

import co.touchlab.kermit.Logger

import de.lorrevik.cashdesk.data.CashPointWithItemsData
import de.lorrevik.cashdesk.data.DownloadData
import de.lorrevik.cashdesk.data.LoginData

    /**
     * Codes are trimmed before the test and training checks, so stray spaces from typing never
     * change which branch runs or what is sent.
     */
    suspend fun downloadCashPoint(login: LoginData, repository: Repository): CashPointWithItemsData = with(repository) {
        val cashRegisterName = login.cashRegisterName.trim()
        val identCode = login.identCode.trim()
        val securityCode = login.securityCode.trim()
        // The service instance is fetched even when the test branch makes no call with it.
        val apiService = LorreVikApiService.getInstance()
        val test = isTest(identCode, securityCode)
        val training = isTraining(identCode, securityCode)
        // Test is checked before training, so codes matching both get the locally built data and
        // no network call.
        val download = if (test) {
            buildTestData()
        } else if (training) {
            logger.d { "load test data" }
            // training data gets the device's country code
            apiService.loadTestData().let {
                // A null event stays null, and only the event's country field is replaced.
                it.copy(event = it.event?.copy(country = LocaleHelper.countryCode))
            }
        } else {
            logger.d { "load data $identCode" }
            apiService.loadData(identCode, securityCode)
        }
        logger.d { "download event=${download.event?.name}"}
        // Checked before saving, so an error reply reaches throwDownloadError before saveEvent
        // sees it.
        if (download.error != null) {
            logger.w(download.error)
            throwDownloadError(download.error)
        }
        // The trimmed register name and security code are stored, so what is kept matches what was
        // sent.
        return saveEvent(download, cashRegisterName, securityCode)
    }

    /**
     * The stored path stands in as the ident code and is not trimmed, and saveReloadEvent gets
     * only the download.
     */
    suspend fun redownloadCashPoint(cashPoint: CashPoint, repository: Repository): CashPointWithItemsData = with(repository) {
        val identCode = cashPoint.path
        // Unlike at login, neither value is trimmed here.
        val securityCode = cashPoint.securityCode
        val apiService = LorreVikApiService.getInstance()
        val test = isTest(identCode, securityCode)
        val training = isTraining(identCode, securityCode)
        val download = if (test) {
            buildTestData()
        } else if (training) {
            logger.d { "load test data" }
            // training data gets the device's country code
            apiService.loadTestData().let {
                it.copy(event = it.event?.copy(country = LocaleHelper.countryCode))
            }
        } else {
            logger.d { "load data $identCode" }
            apiService.loadData(identCode, securityCode)
        }
        logger.d { "download event=${download.event?.name}"}
        if (download.error != null) {
            logger.w(download.error)
            throwDownloadError(download.error)
        }
        return saveReloadEvent(download)
    }
