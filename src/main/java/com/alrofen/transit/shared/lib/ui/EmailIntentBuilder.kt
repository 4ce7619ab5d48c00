package com.alrofen.transit.shared.lib.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns

class EmailIntentBuilder private constructor(private val context: Context) {
    private val toRecipients = LinkedHashSet<String>()
    private val ccRecipients = LinkedHashSet<String>()
    private val bccRecipients = LinkedHashSet<String>()
    private var subject: String? = null
    private var body: String? = null

    // Append an encoded parameter to the mailto URI if value is not null,
    // return true if value was not null.
    private fun appendParam(mailto: StringBuilder, field: String, value: String?, hasQueryParameters: Boolean): Boolean {
        if (value == null) return hasQueryParameters

        // The first query parameter takes '?' and later ones '&'; the returned boolean carries
        // that state to the next call.
        mailto.append(if (hasQueryParameters) '&' else '?')
        mailto.append(field)
        mailto.append('=')
        mailto.append(Uri.encode(value))

        return true
    }

    // Append a list of email recipients if the list is not empty,
    // return true if the list was not empty
    private fun appendRecipients(mailto: StringBuilder, field: String, recipients: Set<String>, hasQueryParameters: Boolean): Boolean {
        if (recipients.isEmpty()) return hasQueryParameters

        mailto.append(if (hasQueryParameters) '&' else '?')
            .append(field)
            .append('=')
        appendEncodedAddresses(mailto, recipients)

        return true
    }

    // Join all recipients into a single string and append to the mailto StringBuilder
    private fun appendEncodedAddresses(mailto: StringBuilder, recipients: Set<String>) {
        if (recipients.isEmpty()) return

        recipients.forEach { recipient ->
            mailto.append(encodeAddress(recipient)).append(',')
        }
        // The set is non-empty here, so at least one trailing comma exists to drop.
        mailto.setLength(mailto.length - 1) // Remove the trailing comma
    }

    // Check that an email address is valid (according to Patterns.EMAIL_ADDRESS)
    private fun checkEmail(address: String) {
        if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            throw IllegalArgumentException("Argument is not a valid email address (according to Patterns.EMAIL_ADDRESS)")
        }
    }

    // Check that a string has no line breaks
    private fun checkNoLineBreaks(str: String) {
        if (str.contains('\r') || str.contains('\n')) {
            throw IllegalArgumentException("Argument must not contain line breaks")
        }
    }

    // Build the mailto URI
    private fun buildUri(): Uri {
        val mailto = StringBuilder(1024)
        mailto.append("mailto:")

        appendEncodedAddresses(mailto, toRecipients)

        // Parameter order is cc, bcc, subject, body, and null or empty ones are skipped entirely.
        var hasQueryParameters = appendRecipients(mailto, "cc", ccRecipients, false)
        hasQueryParameters = appendRecipients(mailto, "bcc", bccRecipients, hasQueryParameters)
        hasQueryParameters = appendParam(mailto, "subject", subject, hasQueryParameters)
        appendParam(mailto, "body", body, hasQueryParameters)

        return Uri.parse(mailto.toString())
    }

    fun setBody(body: String): EmailIntentBuilder {
        // The body is stored already normalised, so build encodes it without further changes.
        this.body = encodeBody(body)
        return this
    }

    fun build(): Intent {
        return Intent(Intent.ACTION_SENDTO, buildUri())
    }

    fun setSubject(subject: String): EmailIntentBuilder {
        // Throws IllegalArgumentException if the subject has a CR or LF.
        this.subject = subject.apply(::checkNoLineBreaks)
        return this
    }

    fun addTo(to: String): EmailIntentBuilder {
        // Throws IllegalArgumentException for an invalid address; the set drops duplicates and
        // keeps insertion order.
        toRecipients.add(to.apply(::checkEmail))
        return this
    }

    // Companion object to mimic static methods
    companion object EmailIntentBuilderCompanion {
        fun create(context: Context): EmailIntentBuilder {
            return EmailIntentBuilder(context)
        }

        // Uri-encode the local part and the domain of an address separately
        fun encodeAddress(recipient: String): String {
            val atIndex = recipient.lastIndexOf('@')
            val name = recipient.substring(0, atIndex)
            val domain = recipient.substring(atIndex + 1)
            return Uri.encode(name) + "@" + Uri.encode(domain)
        }

        // Normalize all line breaks to CR/LF
        fun encodeBody(body: String): String {
            // CRLF is collapsed first so it does not turn into two newlines, e.g. "a\nb\r\nc\rd"
            // becomes "a\r\nb\r\nc\r\nd".
            return body.replace("\r\n", "\n").replace('\r', '\n')
                .replace("\n", "\r\n")
        }
    }
}
