/*
 * Reads layout ids, strings and booleans for a screen from a BuiltInConfiguration.Page stored as a
 * Serializable under the PAGE extra of an activity intent or of fragment arguments. Each public
 * method returns the caller's default when no page is attached. Otherwise the private overload of
 * the same name resolves the value, climbing through parent pages looked up in
 * ConfigurationManager until one of them defines it.
 */
package com.garlavo.app.component.category

import android.app.Activity
import androidx.fragment.app.Fragment
import com.garlavo.engine.application.data.BuiltInConfiguration
import com.garlavo.engine.application.manager.ConfigurationManager

class FragmentPageStyle{
    companion object {
        /**
         * Only this overload reads the activity intent; the fragment overloads read
         * fragment.arguments.
         */
        fun getLayout(activity:Activity,styleName:String,defaultStyle:Int):Int{
            return if (activity.intent.hasExtra("com.garlavo.framework.intent.extra.PAGE"))
                getLayout(activity.intent.getSerializableExtra("com.garlavo.framework.intent.extra.PAGE") as BuiltInConfiguration.Page,styleName,defaultStyle)
            else defaultStyle
        }

        fun getLayout(fragment:Fragment,styleName: String,defaultStyle:Int):Int{
            return if (fragment.arguments != null && fragment.arguments!!.containsKey("com.garlavo.framework.intent.extra.PAGE"))
                getLayout(fragment.arguments?.getSerializable("com.garlavo.framework.intent.extra.PAGE") as BuiltInConfiguration.Page, styleName, defaultStyle)
            else defaultStyle
        }

        private fun getLayout(page: BuiltInConfiguration.Page, styleName: String, defaultStyle: Int):Int{
            val paramValue = page.getParam(styleName)
            if (!paramValue.isNullOrEmpty()){
                return if (paramValue.startsWith("@")) paramValue.substring(1).toInt() else paramValue.toInt()
            }else if (!page.parent.isNullOrEmpty()){
                val parentPage = ConfigurationManager.NLConfigurations.getPage(page.parent!!)
                if (parentPage != null)
                    return getLayout(parentPage,styleName,defaultStyle)
            }

            return defaultStyle
        }

        fun getParam(fragment: Fragment,name:String,defaultValue:String):String{
            return if (fragment.arguments != null && fragment.arguments!!.containsKey("com.garlavo.framework.intent.extra.PAGE"))
                getParam(fragment.arguments?.getSerializable("com.garlavo.framework.intent.extra.PAGE") as BuiltInConfiguration.Page, name, defaultValue)
            else defaultValue
        }

        /**
         * Uses the same lookup as the layout version but returns the text itself, minus a leading
         * @.
         */
        private fun getParam(page: BuiltInConfiguration.Page, name: String, defaultValue: String):String{
            var paramValue = page.getParam(name)
            if (!paramValue.isNullOrEmpty()){
                 return if (paramValue.startsWith("@")) paramValue.substring(1) else paramValue
            }else if (!page.parent.isNullOrEmpty()){
                val parentPage = ConfigurationManager.NLConfigurations.getPage(page.parent!!)
                if (parentPage != null)
                    return getParam(parentPage,name,defaultValue)
            }

            return defaultValue
        }

        fun getBoolean(fragment: Fragment,name:String,defaultValue:Boolean):Boolean{
            return if (fragment.arguments != null && fragment.arguments!!.containsKey("com.garlavo.framework.intent.extra.PAGE"))
                getBoolean(fragment.arguments?.getSerializable("com.garlavo.framework.intent.extra.PAGE") as BuiltInConfiguration.Page, name, defaultValue)
            else defaultValue
        }

        /**
         * Parsed with String.toBoolean, so only "true" in any letter case gives true. Any other
         * non-empty text gives false, not the default.
         */
        private fun getBoolean(page:BuiltInConfiguration.Page,name: String,defaultValue:Boolean):Boolean{
            val paramValue = page.getParam(name)
            if (!paramValue.isNullOrEmpty()){
                return if (paramValue.startsWith("@")) paramValue.substring(1).toBoolean() else paramValue.toBoolean()
            }else if (!page.parent.isNullOrEmpty()){
                val parentPage = ConfigurationManager.NLConfigurations.getPage(page.parent!!)
                if (parentPage != null)
                    return getBoolean(parentPage,name,defaultValue)
            }

            return defaultValue
        }
    }

}
