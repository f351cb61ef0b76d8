/*
 * Wires an email EditText to an error TextView: after each edit the text goes through Email.parse,
 * the error view's visibility follows isInValid, and onEmailChanged gets the parsed asString
 * value.
 */
package com.talnemex.v3.view.helpers

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.talnemex.utils.Email
import com.talnemex.utils.setVisible

object EmailInputHelper {
    fun initInput(email: EditText, error: TextView, onEmailChanged: (String) -> Unit = {}) {
        email.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                val parsedEmail = Email.parse(s.toString())
                error.setVisible(parsedEmail.isInValid)
                // Runs for invalid input too, so callers see every edit; the default callback
                // ignores it.
                onEmailChanged(parsedEmail.asString)
            }
        })
    }
}
