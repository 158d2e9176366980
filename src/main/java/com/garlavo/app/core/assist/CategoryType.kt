/*
 * Declares an annotation whose companion holds five integer codes, 1 to 5, naming how a category
 * is resolved: by link, SEO name, id, Solr category or Solr program.
 */
package com.garlavo.app.core.assist

/**
 * @describe:Category类型
 */
internal annotation class CategoryType {
    companion object {
        /**
         * 处理Url Category
         */
        const val LINK = 1
        /**
         * 根据SeoName处理
         */
        const val SEONAME = 2
        /**
         * 根据Id处理
         */
        const val ID = 3
        /**
         * 使用solr
         */
        const val SOLR_CATEGORY = 4
        /**
         * 用于PROGRAM
         */
        const val SOLR_PROGRAM = 5
    }

}
