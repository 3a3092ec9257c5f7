/*
 * Runs a four-question survey about the local budget and taxes on a single screen. A page counter
 * tracks the current question, and each tap on one button replaces the question text and its four
 * answer texts with the next set. After the last question the button label changes. The following
 * tap restarts the activity at the first step and shows a toast.
 */
package com.obbelor.repatron

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

class Trade : AppCompatActivity() {

    /**
     * Step counter: 0 is the start screen, 1 to 4 are the questions already shown. It is not saved
     * in the bundle, so a recreated activity starts again at 0 with a freshly inflated layout.
     */
    var page = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade)

        val questionTxt = findViewById<TextView>(R.id.question_txt)

        // The same four views are reused for every question's answer options, so each step must
        // overwrite all four.
        val txt1 = findViewById<TextView>(R.id.txt_1)
        val txt2 = findViewById<TextView>(R.id.txt_2)
        val txt3 = findViewById<TextView>(R.id.txt_3)
        val txt4 = findViewById<TextView>(R.id.txt_4)


        val startInterview = findViewById<TextView>(R.id.start_interview)

        // This one listener drives the whole flow, and each tap moves it forward exactly one step.
        startInterview.setOnClickListener {

            // Each branch sets the next page before filling the views, and the else-if chain
            // ensures only one branch runs per tap.
            if(page == 0) {
                page = 1
                questionTxt.text = "На что необходимо направить финансовые средства бюджета в первую очередь?"

                txt1.text = "Повышение уровня заработной платы сотрудникам бюджетных учреждений"
                txt2.text = "Увеличение дотаций на выравнивание бюджетной обеспеченности сельским поселениям"
                txt3.text = "Проведение дополнительных мероприятий в сфере культуры и спорта"
                txt4.text = "Текущий и капитальный ремонт муниципальных учреждений"
            }

            else if(page == 1) {
                page = 2
                questionTxt.text = "Что, по Вашему мнению, необходимо для развития экономики, образования, культуры, физической культуры Кваркенского района?"

                txt1.text = "Увеличить количество бюджетных учреждений, в том числе строить новые объекты за счет бюджетных средств"
                txt2.text = "Привлекать частный бизнес и частные инвестиции"
                txt3.text = "Привлекать и сохранять квалифицированные кадры"
                txt4.text = "Увеличить расходы бюджета по указанным направлениям"
            }

            else if(page == 2) {
                page = 3
                questionTxt.text = "Как на Ваш взгляд можно повысить собираемость налогов?"

                txt1.text = "Ужесточить ответственность за неуплату налогов"
                txt2.text = "Усилить индивидуальную работу с налогоплательщиками"
                txt3.text = "Упростить способ уплаты"
                txt4.text = "безразлично отношусь"
            }

            else if(page == 3) {
                page = 4
                questionTxt.text = "Как по Вашему мнению можно увеличить доходы бюджета?"

                txt1.text = "Открытие новых рабочих мест"
                txt2.text = "Финансовая помощь из областного бюджета"
                txt3.text = "Введение прогрессивного налога в России"
                txt4.text = "Сокращение расходов"

                // Relabels the button so the next tap, with page at 4, is the submit step.
                startInterview.text = "ОТПРАВИТЬ ОПРОС"
            }

            else if(page == 4) {
                // Launching a new Trade and finishing this one resets the survey to page 0 on a
                // fresh screen.
                startActivity(Intent(this, Trade::class.java))
                finish()

                // The toast still appears because finish() only schedules the close.
                Toast.makeText(this, "Interview was sended", Toast.LENGTH_LONG).show()

            }

        }

    }
}
