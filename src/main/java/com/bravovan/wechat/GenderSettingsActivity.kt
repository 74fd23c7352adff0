/*
 * Lets the user pick one of seven relationship stages, shows which one is selected, and stores it
 * through Prefs on save. The screen starts from the stage Prefs already holds. Each stage button
 * sets the in-memory stage to its string resource and repaints all seven buttons. Nothing is
 * written until the save button runs, which also closes the screen. A hint line shows both saved
 * genders, or, when they are not set, opens GenderSetupActivity when tapped.
 */
package com.bravovan.wechat

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bravovan.wechat.util.Prefs

class GenderSettingsActivity : AppCompatActivity() {
    private lateinit var btnStage1: Button
    private lateinit var btnStage2: Button
    private lateinit var btnStage3: Button
    private lateinit var btnStage4: Button
    private lateinit var btnStage5: Button
    private lateinit var btnStage6: Button
    private lateinit var btnStage7: Button
    private lateinit var btnSave: Button
    private lateinit var tvGenderHint: TextView
    /**
     * Holds the selected stage as its display text. Buttons are matched by comparing this string
     * to each stage resource, so a value equal to none of them highlights no button; the initial
     * literal is replaced in onCreate before first use.
     */
    private var stage = "聊天中"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gender_settings)

        btnStage1 = findViewById(R.id.btnStage1)
        btnStage2 = findViewById(R.id.btnStage2)
        btnStage3 = findViewById(R.id.btnStage3)
        btnStage4 = findViewById(R.id.btnStage4)
        btnStage5 = findViewById(R.id.btnStage5)
        btnStage6 = findViewById(R.id.btnStage6)
        btnStage7 = findViewById(R.id.btnStage7)
        btnSave = findViewById(R.id.btnSave)
        tvGenderHint = findViewById(R.id.tvGenderHint)

        // Must come after the findViewById calls, because updateButtons touches every lateinit
        // button field.
        stage = Prefs.relationshipStage()
        updateButtons()

        btnStage1.setOnClickListener { stage = getString(R.string.rel_stage_1); updateButtons() }
        btnStage2.setOnClickListener { stage = getString(R.string.rel_stage_2); updateButtons() }
        btnStage3.setOnClickListener { stage = getString(R.string.rel_stage_3); updateButtons() }
        btnStage4.setOnClickListener { stage = getString(R.string.rel_stage_4); updateButtons() }
        btnStage5.setOnClickListener { stage = getString(R.string.rel_stage_5); updateButtons() }
        btnStage6.setOnClickListener { stage = getString(R.string.rel_stage_6); updateButtons() }
        btnStage7.setOnClickListener { stage = getString(R.string.rel_stage_7); updateButtons() }

        if (Prefs.genderSet()) {
            // Any stored value other than "male" is shown as 女生, for both sides.
            val myDesc = if (Prefs.myGender() == "male") "男生" else "女生"
            val theirDesc = if (Prefs.theirGender() == "male") "男生" else "女生"
            tvGenderHint.text = "当前：我（$myDesc）· TA（$theirDesc）"
        } else {
            tvGenderHint.text = "性别未设置，请先完成性别设置"
            // The hint is only filled in onCreate, so it is not rebuilt when the user comes back
            // from the setup screen.
            tvGenderHint.setOnClickListener {
                startActivity(Intent(this, GenderSetupActivity::class.java))
            }
        }

        btnSave.setOnClickListener {
            // Saves the held stage even when it is unchanged from what Prefs returned.
            Prefs.setRelationshipStage(stage)
            Toast.makeText(this, getString(R.string.rel_saved), Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Repaints all seven buttons from the current stage. The button whose label equals stage gets
     * the primary background, white text and bold type, and the rest get the secondary style. For
     * example, if stage equals the rel_stage_3 text, only btnStage3 is highlighted. Labels come
     * from string resources, so a stored stage matches only while the resource text is the same as
     * when it was saved.
     */
    private fun updateButtons() {
        mapOf(
            btnStage1 to getString(R.string.rel_stage_1),
            btnStage2 to getString(R.string.rel_stage_2),
            btnStage3 to getString(R.string.rel_stage_3),
            btnStage4 to getString(R.string.rel_stage_4),
            btnStage5 to getString(R.string.rel_stage_5),
            btnStage6 to getString(R.string.rel_stage_6),
            btnStage7 to getString(R.string.rel_stage_7),
        ).forEach { (btn, label) ->
            val on = label == stage
            btn.setBackgroundResource(if (on) R.drawable.bg_btn_primary else R.drawable.bg_btn_secondary)
            btn.setTextColor(getColor(if (on) R.color.white else R.color.text_primary))
            btn.typeface = if (on) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }
}
