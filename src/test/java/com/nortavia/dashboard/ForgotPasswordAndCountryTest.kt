/*
 * Drives two screens through their real views with performClick. The first checks the reset form's
 * email validation and the confirmation dialog that the stub server's answer brings. The second
 * checks the country picker's returned result. Outcomes are read from toasts, ShadowDialog and the
 * activity's result shadow.
 */
package com.nortavia.dashboard

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nortavia.dashboard.activities.ForgotPasswordActivity
import com.nortavia.dashboard.activities.SelectCountryActivity
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.models.Country
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ForgotPasswordAndCountryTest : AppTest() {

    @Test
    fun forgotPasswordSendsTheEmailAndConfirms() {
        val screen = start(ForgotPasswordActivity::class.java).get()
        val email = screen.findViewById<EditText>(R.id.emailIdEdit)
        // "owner@example" fails isValidEmail, so a toast appears and no request or dialog follows.
        email.setText("owner@example")
        screen.findViewById<Button>(R.id.submitBtn).performClick()
        assertEquals(screen.getString(R.string.invalid_email_id_message), lastToast())
        assertNull(ShadowDialog.getLatestDialog())

        email.setText(EMAIL)
        screen.findViewById<Button>(R.id.submitBtn).performClick()
        // This waits for the dialog's message view, because the reply arrives through the Rx
        // main-thread callback only as the looper runs.
        await("the confirmation") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.messageText) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(screen.getString(R.string.forgot_success_message), dialog.findViewById<TextView>(R.id.messageText).text)
        // The confirmation's positive button closes the reset screen.
        dialog.findViewById<TextView>(R.id.positiveBtnText).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun selectCountryReturnsTheTappedCountry() {
        val current = Country().apply { name = "Indonesia" }
        // The current country goes in as a Serializable extra under "country", the same key the
        // result is read from.
        val intent = Intent(MyApplication.instance, SelectCountryActivity::class.java).putExtra("country", current)
        val screen = start(SelectCountryActivity::class.java, intent).get()
        val list = screen.findViewById<RecyclerView>(R.id.storeRecyclerView)
        // Running the main looper briefly lets the list lay out, so the view holders looked up
        // below exist.
        idleFor(100)
        // The current country is ticked; a tap on it would return nothing, so tap another row.
        val other = if ((list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.storeLocationText).text) == "Indonesia") 1 else 0
        val row = list.findViewHolderForAdapterPosition(other)!!.itemView
        val tapped = row.findViewById<TextView>(R.id.storeLocationText).text.toString()
        row.findViewById<android.view.View>(R.id.rootLayout).performClick()

        // A tap on another row sets RESULT_OK with that Country and finishes the picker.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(tapped, (shadowOf(screen).resultIntent.getSerializableExtra("country") as Country).name)
        assertTrue(screen.isFinishing)
    }
}
