/*
 * Checks the login screen against TestSupport.server: the send button's countdown, a wrong code
 * that shows the server's error, a right code that logs in, saves the user id and closes, and the
 * input rules that enable the two buttons.
 */
package com.drasadex.wht2

import android.content.Context
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivity2Test {
    private lateinit var login: LoginActivity2
    private lateinit var cellNo: EditText
    private lateinit var code: EditText
    private lateinit var send: Button
    private lateinit var logIn: Button

    @Before
    fun openLoggedOut() {
        // Referencing TestSupport.server first makes sure it is set up before logOut runs and the
        // screen opens.
        TestSupport.server
        TestSupport.logOut()
        login = Robolectric.buildActivity(LoginActivity2::class.java).setup().get()
        // The first EditText is the phone number and the second is the code.
        TestSupport.all<EditText>(login).let { cellNo = it[0]; code = it[1] }
        // After the back button: send the code, log in.
        TestSupport.all<Button>(login).let { send = it[1]; logIn = it[2] }
    }

    @Test
    fun codeFromTheServerLogsInSavesAndClosesAfterAWrongCodeShowsTheServersError() {
        cellNo.setText("13800138001")
        // An 11-digit number enables the send button.
        assertTrue(send.isEnabled)
        send.performClick()
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "验证码已发送，请注意查收！" }
        // Sending starts a 60-second countdown on the disabled button, which reads 59 one second
        // later.
        assertEquals("60秒", send.text.toString())
        assertFalse(send.isEnabled)
        TestSupport.runFor(1000)
        assertEquals("59秒", send.text.toString())

        // codes holds the code the server issued to each number.
        val right = TestSupport.server.codes["13800138001"]!!
        // Picks a six-digit code that is sure to differ from the right one.
        code.setText(if (right == "000000") "000001" else "000000")
        assertTrue(logIn.isEnabled)
        logIn.performClick()
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // A wrong code leaves the screen open.
        assertFalse(login.isFinishing)

        code.setText(right)
        logIn.performClick()
        TestSupport.waitUntil { login.isFinishing }
        assertTrue(AppState.userId > 0)
        // The id is also stored in the "AppState" preferences.
        assertEquals(AppState.userId, login.getSharedPreferences("AppState", Context.MODE_PRIVATE).getLong("userId", -1))

        // 1000 + 59000 ms finish the 60-second countdown, which restores the label and enables the
        // button.
        TestSupport.runFor(59000)
        assertEquals("发送验证码", send.text.toString())
        assertTrue(send.isEnabled)
    }

    @Test
    fun numberMustBeElevenDigitsAndCodeSixDigits() {
        // Ten digits, twelve digits, a letter and a leading space each keep send disabled.
        for (number in listOf("1380013800", "138001380011", "1380013800a", " 13800138001")) {
            cellNo.setText(number)
            assertFalse(number, send.isEnabled)
        }
        cellNo.setText("13800138001")
        // Five digits, seven digits and a letter each keep login disabled.
        for (digits in listOf("12345", "1234567", "12345a")) {
            code.setText(digits)
            assertFalse(digits, logIn.isEnabled)
        }
        code.setText("123456")
        assertTrue(logIn.isEnabled)
    }
}
