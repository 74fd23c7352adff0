/*
 * Collects the user's own gender and the other person's gender as "male" or "female", each chosen
 * from a pair of buttons. Both choices start from what Prefs already stores and are kept in
 * fields. The two update methods read those fields to highlight the chosen button of each pair.
 * Saving writes both values to Prefs and closes the screen, but only when both are non-blank;
 * otherwise a toast asks for both.
 */
package com.bravovan.wechat

import android.os.Bundle
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bravovan.wechat.util.Prefs

class GenderSetupActivity : AppCompatActivity() {
    private lateinit var btnMyMale: Button
    private lateinit var btnMyFemale: Button
    private lateinit var btnTheirMale: Button
    private lateinit var btnTheirFemale: Button
    private lateinit var btnSave: Button
    /**
     * An empty string means not chosen, and the save check relies on this.
     */
    private var myGender = ""
    private var theirGender = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gender_setup)

        btnMyMale = findViewById(R.id.btnMyMale)
        btnMyFemale = findViewById(R.id.btnMyFemale)
        btnTheirMale = findViewById(R.id.btnTheirMale)
        btnTheirFemale = findViewById(R.id.btnTheirFemale)
        btnSave = findViewById(R.id.btnSave)

        // 预填充已有设置
        myGender = Prefs.myGender()
        // The prefilled values decide which buttons start highlighted; a stored value other than
        // "male" or "female" highlights neither button of that pair.
        theirGender = Prefs.theirGender()
        updateMyButtons()
        updateTheirButtons()

        btnMyMale.setOnClickListener { myGender = "male"; updateMyButtons() }
        btnMyFemale.setOnClickListener { myGender = "female"; updateMyButtons() }
        btnTheirMale.setOnClickListener { theirGender = "male"; updateTheirButtons() }
        btnTheirFemale.setOnClickListener { theirGender = "female"; updateTheirButtons() }

        btnSave.setOnClickListener {
            // A blank value on either side blocks the save, so a half-set pair is never written
            // and the screen stays open.
            if (myGender.isNotBlank() && theirGender.isNotBlank()) {
                Prefs.setMyGender(myGender)
                Prefs.setTheirGender(theirGender)
                Toast.makeText(this, getString(R.string.gender_saved), Toast.LENGTH_SHORT).show()
                finish()
            } else {
                Toast.makeText(this, "请选择双方性别", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Styles only the user's own pair; when myGender is empty, both buttons take the secondary
     * look.
     */
    private fun updateMyButtons() {
        btnMyMale.setBackgroundResource(if (myGender == "male") R.drawable.bg_btn_primary else R.drawable.bg_btn_secondary)
        btnMyMale.setTextColor(getColor(if (myGender == "male") R.color.white else R.color.text_primary))
        btnMyFemale.setBackgroundResource(if (myGender == "female") R.drawable.bg_btn_primary else R.drawable.bg_btn_secondary)
        btnMyFemale.setTextColor(getColor(if (myGender == "female") R.color.white else R.color.text_primary))
    }

    /**
     * Mirrors updateMyButtons for the other person's pair, driven solely by theirGender.
     */
    private fun updateTheirButtons() {
        btnTheirMale.setBackgroundResource(if (theirGender == "male") R.drawable.bg_btn_primary else R.drawable.bg_btn_secondary)
        btnTheirMale.setTextColor(getColor(if (theirGender == "male") R.color.white else R.color.text_primary))
        btnTheirFemale.setBackgroundResource(if (theirGender == "female") R.drawable.bg_btn_primary else R.drawable.bg_btn_secondary)
        btnTheirFemale.setTextColor(getColor(if (theirGender == "female") R.color.white else R.color.text_primary))
    }
}
