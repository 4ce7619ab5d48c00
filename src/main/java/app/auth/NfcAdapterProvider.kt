/*
 * Lazily fetches the device's default NFC adapter, which is null on devices without NFC.
 */
package app.auth

import android.content.Context
import android.nfc.NfcAdapter

internal class NfcAdapterProvider(val context: Context) : app.auth.NfcAdapterProvider {
    private val nfcAdapter: NfcAdapter? by lazy { NfcAdapter.getDefaultAdapter(context) }
}
