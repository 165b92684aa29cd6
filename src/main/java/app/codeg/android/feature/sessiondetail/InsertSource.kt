/*
 * Lists three insert sources as enum constants carrying no extra data.
 */
package app.codeg.android.feature.sessiondetail

internal enum class InsertSource { QUICK, EXPERTS, COMMANDS }
