/*
 * Describes an emotion tag by key, display name, group and description, and keeps a fixed list of
 * six tags that can be looked up by key.
 */
package com.bravovan.wechat.model

/**
 * 情绪标签
 */
data class EmotionTag(
    val key: String,
    val name: String,
    val group: String,
    val description: String = ""
) {
    companion object {
        /** A版专属情绪标签 */
        val A_VERSION_TAGS = listOf(
            EmotionTag("companion","暖心陪伴","承接安抚","我一直都在的陪伴感"),
            EmotionTag("healing","深度疗愈","承接安抚","孤独emo、创伤修复"),
            EmotionTag("empathy","共情治愈","承接安抚","承接委屈难过，让客户感到被懂"),
            EmotionTag("validate","情绪确认","承接安抚","确认情绪合理，换我也会"),
            EmotionTag("patience","耐心倾听","承接安抚","不打断、让客户说完"),
            EmotionTag("intimate","心动时刻","亲密专属","A版专属，高危全审，硬顶5万条")
        )

        /**
         * Returns the first tag whose key matches exactly, so a key that differs only in case
         * matches nothing; null means the key is not in the list.
         */
        fun fromKey(key: String): EmotionTag? = A_VERSION_TAGS.find { it.key == key }
    }
}
