/*
 * Version number sent with each server request and written into journal files.
 */
package de.lorrevik.cashdesk

const val API_VERSION = 3
