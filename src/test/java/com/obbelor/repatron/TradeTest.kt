/*
 * Drives the Trade activity's questionnaire by clicking the start_interview view. Each of the
 * first four clicks swaps in a new question and four new answer texts. The fifth click submits: it
 * shows a toast, starts Trade again and finishes the current instance.
 */
package com.obbelor.repatron

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TradeTest {
    @Test
    fun fourTapsShowTheQuestionsAndTheFifthSubmits() {
        val trade = Robolectric.buildActivity(Trade::class.java).setup().get()
        val question = trade.findViewById<TextView>(R.id.question_txt)
        val answers = listOf(R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4).map { trade.findViewById<TextView>(it) }
        val button = trade.findViewById<TextView>(R.id.start_interview)
        // Collecting texts in a set counts only distinct ones, so any text repeated between
        // screens would shrink the total.
        val texts = mutableSetOf(question.text.toString())

        repeat(4) {
            button.performClick()
            texts += question.text.toString()
            answers.forEach { texts += it.text.toString() }
        }
        // The total is the first question plus four clicks of one question and four answers each,
        // so 1 + 4 × 5 = 21.
        assertEquals(1 + 4 * 5, texts.size)
        assertEquals("ОТПРАВИТЬ ОПРОС", button.text.toString())

        // The label asserted above marks the submit state, so this fifth click takes the submit
        // branch instead of showing another question.
        button.performClick()
        assertEquals("Interview was sended", ShadowToast.getTextOfLatestToast())
        assertEquals(Trade::class.java.name, shadowOf(trade).nextStartedActivity.component?.className)
        assertTrue(trade.isFinishing)
    }
}
