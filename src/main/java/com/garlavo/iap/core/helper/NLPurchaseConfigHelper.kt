/*
 * Parses one purchase-setting JSON object into a PurchaseSettingConfig and answers SKU and receipt
 * questions from it. initPurchaseSetting must run first; every public getter except
 * checkConsumableSKUs checks the init flag and returns an empty or false default until parsing has
 * finished. SKUs are classified by full regex matches (subscription, PPV, free, mobile-supported),
 * and that class picks one of three ${...} templates. getCompleteSku fills a template from a short
 * SKU, and getShortSku, getCode and getId turn the same template into a regex to pull those values
 * back out of a complete SKU. Receipt checks combine the validSKUs filter, the consumable rules
 * and the receipt's purchase time.
 */
package com.garlavo.iap.core.helper

import android.text.TextUtils
import android.util.Log
import com.garlavo.iap.core.IPurchase
import com.garlavo.iap.core.payment.IapReceipt
import com.garlavo.iap.core.payment.PurchasableItem
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONObject

object NLPurchaseConfigHelper {
    private const val TAG                                                       = "NL_CONFIG_HELPER"

    private const val CONFIG_PARAM_KEY_ISSTORE                                 = "isStore"
    private const val CONFIG_PARAM_KEY_ENABLESTOREVERIFY                        = "enableStoreVerify"
    private const val CONFIG_PARAM_KEY_CONSUMABLESKUS                           = "consumableSKUs"
    private const val CONFIG_PARAM_KEY_MOBILESUPPORTSKUS                        = "mobileSupportSKUs"
    private const val CONFIG_PARAM_KEY_SUBSKUS                                  = "subSKUs"
    private const val CONFIG_PARAM_KEY_PPVSKUS                                  = "ppvSKUs"
    private const val CONFIG_PARAM_KEY_FREESKUS                                 = "freeSKUs"
    private const val CONFIG_PARAM_KEY_DESCFROMSTORE                            = "descFromStore"
    private const val CONFIG_PARAM_KEY_PRICEFROMSTORE                           = "priceFromStore"
    private const val CONFIG_PARAM_KEY_SKUFORMAT                                = "skuFormat"
    private const val CONFIG_PARAM_KEY_HOLDERSKUS                               = "holderSKUs"


    /**
     * Suffix appended to the platform-specific store keys below; getStringItemIgnorePlatForm
     * strips it again to fall back to the generic key.
     */
    private const val CONFIG_STORE_ITEM_PLATFORM                                = "_android"
    private const val CONFIG_STORE_ITEM_VALUE_SKU_LOWERCASE                     = "lowercase"
    private const val CONFIG_STORE_ITEM_VALUE_SKU_UPPERCASE                     = "uppercase"
    private const val CONFIG_STORE_ITEM_KEY_STORE                               = "store"
    private const val CONFIG_STORE_ITEM_KEY_DEV                                 = "dev"
    private const val CONFIG_STORE_ITEM_KEY_BASE64                              = "base64EncodedPublicKey"
    private const val CONFIG_STORE_ITEM_KEY_SHARESECRET                         = "shareSecret"
    private const val CONFIG_STORE_ITEM_KEY_SKURULEPPV_ANDROID                  = "skuRulePPV${CONFIG_STORE_ITEM_PLATFORM}"
    private const val CONFIG_STORE_ITEM_KEY_SKURULESUB_ANDROID                  = "skuRuleSub${CONFIG_STORE_ITEM_PLATFORM}"
    private const val CONFIG_STORE_ITEM_KEY_SKURULE_ANDROID                     = "skuRule${CONFIG_STORE_ITEM_PLATFORM}"
    private const val CONFIG_STORE_ITEM_KEY_VALIDSKUS_ANDROID                   = "validSKUs${CONFIG_STORE_ITEM_PLATFORM}"

    private const val CONFIG_CONSUME_ITEM_KEY_EXPIREDATE                        = "expireDate"
    private const val CONFIG_CONSUME_ITEM_KEY_VALIDTIME                         = "validTime"
    private const val CONFIG_CONSUME_ITEM_KEY_RULE                              = "rule"
    private const val CONFIG_CONSUME_ITEM_KEY_ISNONCONSUMABLE                   = "isNonConsumable"

    /**
     * Placeholder names; inside rules they are written as ${sku}, ${code}, ${id} and ${skuHolder}.
     */
    private const val CONFIG_STORE_PLACEHOLDER_SKU                              = "sku"
    private const val CONFIG_STORE_PLACEHOLDER_CODE                             = "code"
    private const val CONFIG_STORE_PLACEHOLDER_ID                               = "id"
    private const val CONFIG_STORE_PLACEHOLDER_SKUHOLDER                              = "skuHolder"




    /**
     * Last parsed config. It is lateinit, so reading it before the first successful
     * initPurchaseSetting throws; checkConsumableSKUs reads it without checking the flag.
     */
    private lateinit var mPurchaseSetting                                                      : PurchaseSettingConfig
    /**
     * Cleared at the start of each init and set only after the config is assigned, so a parse that
     * throws leaves it false and the guarded getters return defaults even if an older config is
     * still stored.
     */
    private var mIsConfigInitScuccess = false




    fun initPurchaseSetting(purchaseSetting: JSONObject) {
        mIsConfigInitScuccess = false
        val isStore = purchaseSetting.optBoolean(CONFIG_PARAM_KEY_ISSTORE)



        /** 移动端本地支持的SKU **/
        val mobileSupportSKUs = purchaseSetting.optString(CONFIG_PARAM_KEY_MOBILESUPPORTSKUS)
        /** Subscription类型SKU **/
        val subSKUs = purchaseSetting.optString(CONFIG_PARAM_KEY_SUBSKUS)
        val ppvSKUs = purchaseSetting.optString(CONFIG_PARAM_KEY_PPVSKUS)
        val freeSKUs = purchaseSetting.optString(CONFIG_PARAM_KEY_FREESKUS)
        /** 消耗型SKU列表 **/
        val consumableSKUs = purchaseSetting.optJSONArray(CONFIG_PARAM_KEY_CONSUMABLESKUS)
        val skuFormat = purchaseSetting.optString(CONFIG_PARAM_KEY_SKUFORMAT)
        val descFromStore = purchaseSetting.optBoolean(CONFIG_PARAM_KEY_DESCFROMSTORE)
        val priceFromStore = purchaseSetting.optBoolean(CONFIG_PARAM_KEY_PRICEFROMSTORE)
        val enableStoreVerify = purchaseSetting.optBoolean(CONFIG_PARAM_KEY_ENABLESTOREVERIFY)

        // An absent or empty consumableSKUs array gives an empty list, which the receipt checks
        // treat as having no consumable rules.
        val parsedConsumableSKUs = parseConsumableSkus(consumableSKUs)
        // Reads the "store" object when isStore is true, otherwise "dev". That object's fields are
        // read without a null check, so it must be present or init throws before the flag is set.
        val parsedStore = parseStore(isStore, purchaseSetting)
        // Kept as a raw JSONObject; getCompleteSku matches its keys to short SKUs ignoring case.
        val holderSKUs = purchaseSetting.optJSONObject(CONFIG_PARAM_KEY_HOLDERSKUS)
        mPurchaseSetting = PurchaseSettingConfig(
            isStore,
            mobileSupportSKUs,
            subSKUs,
            ppvSKUs,
            parsedConsumableSKUs,
            parsedStore,
            holderSKUs,
            freeSKUs,
            skuFormat,
            descFromStore,
            priceFromStore,
            enableStoreVerify
        )
        mIsConfigInitScuccess = true


    }

    fun isConfigInitSuccess() = mIsConfigInitScuccess


    private fun parseConsumableSkus(consumableSKUs: JSONArray?): ArrayList<ConsumableSKU> {
        val result = arrayListOf<ConsumableSKU>()
        if (consumableSKUs == null || consumableSKUs.length() == 0) return result

        (0..consumableSKUs.length() - 1).forEach {
            // Each array element is expected to be a JSON object; any other element gives null
            // here and the next call throws.
            val consumableSKU = consumableSKUs.optJSONObject(it)
            val skuExpireDate = consumableSKU.optString(CONFIG_CONSUME_ITEM_KEY_EXPIREDATE)
            val skuValidTime = consumableSKU.optString(CONFIG_CONSUME_ITEM_KEY_VALIDTIME)
            val skuRule = consumableSKU.optString(CONFIG_CONSUME_ITEM_KEY_RULE)
            val skuIsNonConsumable = consumableSKU.optBoolean(CONFIG_CONSUME_ITEM_KEY_ISNONCONSUMABLE)
            result.add(ConsumableSKU(skuExpireDate, skuValidTime, skuRule, skuIsNonConsumable))
        }

        return result
    }

    private fun parseStore(isStore: Boolean, purchaseSetting: JSONObject): Store {
        val storeKey = if (isStore) CONFIG_STORE_ITEM_KEY_STORE else CONFIG_STORE_ITEM_KEY_DEV
        val storeObject = purchaseSetting.optJSONObject(storeKey)

        val base64 = storeObject.optString(CONFIG_STORE_ITEM_KEY_BASE64)
        val shareSecret = storeObject.optString(CONFIG_STORE_ITEM_KEY_SHARESECRET)
        val skuRulePPV = getStringItemIgnorePlatForm(CONFIG_STORE_ITEM_KEY_SKURULEPPV_ANDROID, storeObject)
        val skuRuleSub = getStringItemIgnorePlatForm(CONFIG_STORE_ITEM_KEY_SKURULESUB_ANDROID, storeObject)
        val skuRule  = getStringItemIgnorePlatForm(CONFIG_STORE_ITEM_KEY_SKURULE_ANDROID, storeObject)
        val validSKUs =  getStringItemIgnorePlatForm(CONFIG_STORE_ITEM_KEY_VALIDSKUS_ANDROID, storeObject)


        return Store(
            base64,
            shareSecret,
            skuRulePPV,
            skuRuleSub,
            skuRule,
            validSKUs
        )
    }

    /**
     * Prefers the platform key and falls back to the plain one. For example, if "skuRule_android"
     * is missing or empty, the value of "skuRule" is returned, and "" if both are absent.
     */
    private fun getStringItemIgnorePlatForm(key: String, jsonObject: JSONObject) : String{
        if (TextUtils.isEmpty(key)) {
            return ""
        }

        var result = jsonObject.optString(key)
        if (TextUtils.isEmpty(result)) {
            result = jsonObject.optString(key.replace(CONFIG_STORE_ITEM_PLATFORM, ""))
        }

        return result
    }

    /**
     * 配置未初始化时返回空字符串；找不到相应的rule规则时返回原始的shortSku
     */
    fun getCompleteSku(shortSku: String, code: String = "", gameId: String = "") : String{
        if(!isConfigInitSuccess()) {
            return ""
        }

        var completeSku = shortSku

        // Subscription is checked before PPV, so a SKU matching both regexes uses skuRuleSub.
        // Anything else uses the generic skuRule.
        val rule :String? = if(isSubscriptionSku(shortSku)) {
            mPurchaseSetting.store.skuRuleSub
        } else if (isPPVSku(shortSku)) {
            mPurchaseSetting.store.skuRulePPV
        } else {
            mPurchaseSetting.store.skuRule
        }

        // With no rule configured, the short SKU is returned unchanged rather than "".
        if (TextUtils.isEmpty(rule) || rule == null) {
            return completeSku
        }

        // Takes the value of the first holderSKUs key equal to the short SKU ignoring case. With
        // no such key, ${skuHolder} is filled with "".
        var skuHolderValue = ""
        val skuHolder = mPurchaseSetting.holderSKUs
        if  (skuHolder != null) {
            val keys = skuHolder.keys()
            if(keys != null) {
                while (keys.hasNext()) {
                    val key = keys.next()
                    if (key.equals(shortSku, true)) {
                        skuHolderValue = skuHolder.optString(key)
                        break
                    }

                }
            }
        }


        val mapParams = HashMap<String, String>()
        // Only the sku value is case-formatted by skuFormat; code and gameId go in exactly as
        // passed.
        mapParams.put(CONFIG_STORE_PLACEHOLDER_SKU, formatStrCaseSensitive(shortSku))
        mapParams.put(CONFIG_STORE_PLACEHOLDER_CODE, code)
        mapParams.put(CONFIG_STORE_PLACEHOLDER_ID, gameId)
        mapParams.put(CONFIG_STORE_PLACEHOLDER_SKUHOLDER, skuHolderValue)

        // Example: rule "com.game.${id}.${sku}", shortSku "Gold", gameId "g1", skuFormat
        // "lowercase" gives "com.game.g1.gold". Placeholders not in this map become "".
        completeSku = fillStringPlaceHolder(rule, mapParams)
        Log.d(TAG, "complete Sku :// [ $completeSku ]")

        return completeSku
    }

    /**
     * 大小写敏感处理， 可根据不同的键盘大小写进行统一处理
     */
    private fun formatStrCaseSensitive(stringVal: String) : String{
        if (TextUtils.isEmpty(stringVal)) {
            return ""
        }

        // Only the exact values "lowercase" and "uppercase" change the string. Any other or empty
        // value leaves it unchanged, and Locale.US keeps the case mapping independent of the
        // device locale.
        val caseSensitive = mPurchaseSetting.skuFormat
        if (TextUtils.isEmpty(caseSensitive)) {
            return stringVal
        }

        if (caseSensitive == CONFIG_STORE_ITEM_VALUE_SKU_LOWERCASE) {
            return stringVal.lowercase(Locale.US)
        }

        if (caseSensitive == CONFIG_STORE_ITEM_VALUE_SKU_UPPERCASE) {
            return stringVal.uppercase(Locale.US)
        }

        return stringVal
    }

    fun getShortSku(sku: String) : String{
        if(!isConfigInitSuccess()) {
            return ""
        }

        var result = ""
        try {
            // The rule is chosen by classifying the complete SKU, so the subscription and PPV
            // regexes must match complete SKUs for this to pick the template that built them. Any
            // exception, including a failed regex or a missing group, becomes "".
            result = getInnerValueFromSku(sku, getSkuRule(sku),
                CONFIG_STORE_PLACEHOLDER_SKU)
        } catch (e:Exception) {
            Log.w(TAG, "cant parse short sku, compelete sku is :// [ $sku ]")
        }

        return result
    }

    fun getCode(sku: String) : String{
        if(!isConfigInitSuccess()) {
            return ""
        }

        var result = ""
        try {
            result = getInnerValueFromSku(sku, getSkuRule(sku),
                CONFIG_STORE_PLACEHOLDER_CODE)
        } catch (e:Exception) {
            Log.w(TAG, "cant parse code, compelete sku is :// [ $sku ]")
        }

        return result
    }

    fun getId(sku: String) : String{
        if(!isConfigInitSuccess()) {
            return ""
        }

        var result = ""
        try {
            result = getInnerValueFromSku(sku, getSkuRule(sku),
                CONFIG_STORE_PLACEHOLDER_ID)
        } catch (e:Exception) {
            Log.w(TAG, "cant parse id, compelete sku is :// [ $sku ]")
        }

        return result
    }

    private fun getSkuRule(sku: String) : String{
        if (TextUtils.isEmpty(sku)) {
            return ""
        }

        return if(isSubscriptionSku(sku)) {
            // A null rule becomes "", which getInnerValueFromSku then rejects because it has no
            // placeholder.
            mPurchaseSetting.store.skuRuleSub ?: ""
        } else if (isPPVSku(sku)) {
            mPurchaseSetting.store.skuRulePPV ?: ""
        } else {
            mPurchaseSetting.store.skuRule ?: ""
        }
    }

    private fun wrapSkuHolderRule(strRule: String) :String{
        if (TextUtils.isEmpty(strRule)) {
            return ""
        }

        // Turns ${skuHolder} into an optional capturing group ending in a dot. This group is
        // counted when getInnerValueFromSku works out which group number to read.
        return strRule.replace("\${$CONFIG_STORE_PLACEHOLDER_SKUHOLDER}", "(\\S*\\.)?", false)
    }

    private fun wrapSkuRuleToRegxRule(strRule: String) :String{
        if (TextUtils.isEmpty(strRule)) {
            return ""
        }

        // Backslashes are escaped first so the backslashes added by later replacements are not
        // doubled. $, { and } are left alone, so the ${...} placeholders survive for the next
        // step.
        return strRule.replace("\\", "\\\\", false)
            .replace(".", "\\.", false)
            .replace("^", "\\^", false)
            .replace("(", "\\(", false)
            .replace(")", "\\)", false)
            .replace("*", "\\*", false)
            .replace("+", "\\+", false)
            .replace("[", "\\[", false)
            .replace("]", "\\]", false)
            .replace("?", "\\?", false)
            .replace("|", "\\|", false)
    }

    /**
     * Reverses a rule. Literal characters are escaped, the wanted placeholder becomes the capture
     * (\S*), other placeholders become an uncaptured \S*, and the group number of the capture is
     * read from the first match.
     */
    private fun getInnerValueFromSku(completeSku: String, rule: String?, placeHolder: String) : String {
        val result = ""
        if (TextUtils.isEmpty(completeSku) || rule == null) {
            return result
        }

        // Returns "" when the rule does not contain the requested placeholder at all, for example
        // when getCode is called but the rule has no ${code}.
        if (!rule.contains("\${$placeHolder}")) {
            Log.i(TAG, "cant find key [$placeHolder] in complete sku [$completeSku]")
            return result
        }


        var start = 0
        var end = 0
        // position in the regex rule where the capture group of the wanted placeholder starts
        var wantStart = 0
        // Regex group numbers start at 1. The number goes up for each unescaped "(" found before
        // wantStart.
        var wantGroup = 1
        var tempRule = wrapSkuRuleToRegxRule(rule)

        if (tempRule.contains("\${$CONFIG_STORE_PLACEHOLDER_SKUHOLDER}")) {
            tempRule = wrapSkuHolderRule(tempRule)
            Log.d(TAG, "sku rule update by set skuHolder [$tempRule]")
        }

        start = tempRule.indexOf("\${", 0)
        end = tempRule.indexOf("}", 0)

        // indexOf returns -1 for both markers once no placeholder is left, which ends the loop.
        // Placeholders are replaced left to right, so wantStart is not shifted by later
        // replacements, which all come after it.
        while (end > start) {
            val keyStr = tempRule.substring(start + 2, end)
            if (TextUtils.equals(keyStr, placeHolder)) {
                tempRule = tempRule.replaceFirst("\${$keyStr}", "(\\S*)")
                wantStart = start
            } else {
                tempRule = tempRule.replaceFirst("\${$keyStr}", "\\S*")
            }

            start = tempRule.indexOf("\${", 0)
            end = tempRule.indexOf("}", 0)
        }

        val pattern = Pattern.compile(tempRule)
        val regMatch = pattern.matcher(completeSku)
        // find() allows a partial match, and each \S* is greedy. With rule "${id}_${sku}", the
        // complete SKU "a_b_c" gives sku "c".
        if (regMatch.find()) {
            // count the unescaped groups that open before the wanted one
            start = tempRule.indexOf("(", 0)
            // Walks each "(" up to the capture. It skips one that sits right after the first
            // escaped "\(" in the rule and counts the others as groups opening earlier.
            while (start < wantStart) {
                end = tempRule.indexOf("\\(", 0)
                if (end + 1 == start) {
                    start = tempRule.indexOf("(", start + 1)
                } else {
                    wantGroup++
                    start = tempRule.indexOf("(", start + 1)
                }
            }
            // Example: rule "com.game.${skuHolder}${sku}" becomes "com\.game\.(\S*\.)?(\S*)". The
            // holder group is counted, so group 2 is read; for "com.game.vip.gold" that is "gold".
            return regMatch.group(wantGroup)
        }


        return result
    }

    fun isSubscriptionSku(sku: String = "") : Boolean{
        if(!isConfigInitSuccess()) {
            return false
        }

        if (TextUtils.isEmpty(sku)) {
            return false
        }

        val subSkuRegx = mPurchaseSetting.subSKUs
        if (subSkuRegx == null || TextUtils.isEmpty(subSkuRegx)) {
            return false
        }

        // Both the regex and the SKU pass through formatStrCaseSensitive, and matches() requires
        // the whole SKU to match, not just part of it.
        val regexMatch = getRegxMatch(subSkuRegx, sku)

        return regexMatch.matches()
    }

    fun isFreeSKUs(sku: String = "") : Boolean{
        if(!isConfigInitSuccess()) {
            return false
        }

        if (TextUtils.isEmpty(sku)) {
            return false
        }

        // An empty freeSKUs setting means no SKU is free.
        val freeSKUs = mPurchaseSetting.freeSKUs
        if (freeSKUs == null || TextUtils.isEmpty(freeSKUs)) {
            return false
        }

        val regexMatch = getRegxMatch(freeSKUs, sku)

        return regexMatch.matches()
    }

    fun isPPVSku(sku:String = ""):Boolean{
        if(!isConfigInitSuccess()) {
            return false
        }

        if (TextUtils.isEmpty(sku)) {
            return false
        }

        val ppvSKUsRegx = mPurchaseSetting.ppvSKUs
        if (ppvSKUsRegx == null || TextUtils.isEmpty(ppvSKUsRegx)) {
            return false
        }

        val regexMatch = getRegxMatch(ppvSKUsRegx, sku)

        return regexMatch.matches()
    }

    fun isMobileLocallySupportSku(sku: String) : Boolean{
        if(!isConfigInitSuccess()) {
            return false
        }

        if (TextUtils.isEmpty(sku)) {
            return false
        }

        val mobileSupportSku = mPurchaseSetting.mobileSupportSKUs
        if (mobileSupportSku == null || TextUtils.isEmpty(mobileSupportSku)) {
            return false
        }

        val regexMatch = getRegxMatch(mobileSupportSku, sku)

        return regexMatch.matches()
    }

    /**
     * These flags come straight from optBoolean, so a missing key reads as false.
     */
    fun isReadDescFromStore() :Boolean? {
        if(!isConfigInitSuccess()) {
            return false
        }

        return mPurchaseSetting.descFromStore
    }

    fun isReadPriceFromStore() :Boolean? {
        if(!isConfigInitSuccess()) {
            return false
        }

        return mPurchaseSetting.priceFromStore
    }

    fun isEnableVerifyStore():Boolean? {
        if(!isConfigInitSuccess()) {
            return false
        }

        return mPurchaseSetting.enableStoreVerify
    }

    private fun isValidOneTime(sku: String) :Boolean{
        if (TextUtils.isEmpty(sku)) {
            return false
        }

        val validRegx = mPurchaseSetting.store.validSKUs
        if (validRegx == null || TextUtils.isEmpty(validRegx)) {
            // With no validSKUs regex, every non-empty SKU passes. Otherwise the SKU must fully
            // match it.
            return true
        }

        val regexMatch = getRegxMatch(validRegx, sku)

        return regexMatch.matches()
    }

    fun getBase64EncodedPublicKey(): String{
        if(!isConfigInitSuccess()) {
            return ""
        }

        // Returns the key from whichever of the "store" or "dev" objects was parsed.
        return mPurchaseSetting.store.base64EncodedPublicKey
    }

    fun setServerTime(time: Long) {

    }

    /**
     * 验证订单是否有效（是否过期）
     * @param receipt 订单对像
     * @param manager 用于当订单过期时消耗订单， 如果为null则不做任何处理
     */
    fun isReceiptValid(receipt: IapReceipt?, manager: IPurchase? = null) : Boolean{
        // Checks run in this order: config, receipt, SKU, subscription, validSKUs, then consumable
        // rules. Each check can end the method early.
        if (!isConfigInitSuccess()) {
            return false
        }

        if (receipt == null) {
            return false
        }

        val receiptSku = receipt.sku
        if (TextUtils.isEmpty(receiptSku)) {
            return false
        }

        // 如果是Subscription条目，不按照非Subscription条目的规则判断订单是否有效
        if (isSubscriptionSku(receiptSku)){
            // Subscriptions skip both validSKUs and the expiry rules entirely.
            return true
        }

        // 票据有效一次性校验
        if (!isValidOneTime(receipt.sku)) {
            Log.d(TAG, "package expired :// [${receipt.sku}]")
            return false
        }

        // 如果没有设置消耗型商品，则，所有商品都默认为可重复购买的（所有商品都为非消耗型商品）
        val consumableSKUs = mPurchaseSetting.consumableSKUs
        if (consumableSKUs == null || consumableSKUs.size == 0) {
            // Without consumable rules, any receipt that passed validSKUs counts as valid.
            return true
        }

        // The first rule whose regex fully matches the SKU decides the result. Later rules are not
        // checked, so rule order in the config matters.
        consumableSKUs.forEach {
            val skuRegx = it.rule
            val isMatch = getRegxMatch(skuRegx, receipt.sku).matches()
            if (isMatch) {
                val isNonConsumable = it.isNonConsumable ?: false
                val skuValidTime = it.validTime ?: ""
                val skuExpireTime = it.expireDate ?: ""
                if (isNonConsumable) {
                    return true
                }

                if (!TextUtils.isEmpty(skuExpireTime)) {
                    // expireDate is in seconds and is compared with milliseconds since
                    // purchaseTime. For example, "86400" gives 86,400,000 ms, so a receipt bought
                    // over one day ago is expired. A value that is not a number makes toLong
                    // throw.
                    val time = skuExpireTime.toLong() * 1000
                    val elapsedTimestamp = getCurrentTime() - receipt.purchaseTime
                    if (elapsedTimestamp - time > 0) {
                        Log.d(TAG, "package expired :// [${receipt.sku}]")
                        // An expired receipt is consumed through the manager, if one was given,
                        // before false is returned.
                        manager?.consume(PurchasableItem(receipt), null)
                        return false
                    }

                    return true
                }

                if (!TextUtils.isEmpty(skuValidTime)) {
                }

                return true

            }
        }

        // No matching rule means the receipt is valid.
        return true
    }

    /**
     * Returns true when a receipt should be treated as consumable or expired. Non-consumable rules
     * and unexpired receipts give false, and a matching rule with no expireDate gives true. With
     * no rules, no receipt or no matching rule, defaultValue is returned. Unlike isReceiptValid,
     * it consumes nothing and skips the subscription and validSKUs checks.
     */
    fun checkConsumableSKUs(receipt: IapReceipt?, defaultValue: Boolean) :Boolean {
        // 如果没有设置消耗型商品，则，所有商品都默认为可重复购买的（所有商品都为非消耗型商品）
        val consumableSKUs = mPurchaseSetting.consumableSKUs
        if (consumableSKUs == null || consumableSKUs.size == 0 || receipt == null) {
            return defaultValue
        }

        consumableSKUs.forEach {
            val skuRegx = it.rule
            val isMatch = getRegxMatch(skuRegx, receipt.sku).matches()
            if (isMatch) {
                val isNonConsumable = it.isNonConsumable ?: false
                val skuValidTime = it.validTime ?: ""
                val skuExpireTime = it.expireDate ?: ""
                if (isNonConsumable) {
                    return false
                }

                if (!TextUtils.isEmpty(skuExpireTime)) {
                    val time = skuExpireTime.toLong() * 1000
                    val elapsedTimestamp = getCurrentTime() - receipt.purchaseTime
                    if (elapsedTimestamp - time > 0) {
                        Log.d(TAG, "package expired :// [${receipt.sku}]")
                        return true
                    }

                    return false
                }

                if (!TextUtils.isEmpty(skuValidTime)) {
                }

                return true

            }
        }

        return defaultValue
    }


    /**
     * Replaces placeholders one key at a time from the left. Keys not in params become "", and a
     * "${" with no closing "}" after it stops the loop and is left as is.
     */
    private fun fillStringPlaceHolder(stringVal: String, params: Map<String, String>) : String {
        if(TextUtils.isEmpty(stringVal)) {
            return ""
        }

        var key  = ""
        var start = 0
        var end = 0
        var result = stringVal


        while (true) {
            start = result.indexOf("\${", 0)
            if (start == -1) {
                break
            }

            end = result.indexOf("}", start + 2)
            if (end == -1) {
                break
            }

            key = result.substring(start + 2 , end)
            val replaceStr = params[key] ?: ""
            val oldStr = result.substring(start, end + 1)
            // Replaces every occurrence of that placeholder ignoring case, so a key used twice is
            // filled in a single pass.
            result = result.replace(oldStr, replaceStr, true)

        }
        return result
    }

    fun showConfig(): String{
        if (!isConfigInitSuccess()) {
            return ""
        }

        return mPurchaseSetting.toString()
    }

    private fun getRegxMatch(regx: String, checkStr: String) : Matcher{
        // A new Pattern is compiled on every call; nothing is cached between checks.
        return Pattern.compile(formatStrCaseSensitive(regx))
            .matcher(formatStrCaseSensitive(checkStr))
    }

    /**
     * Device wall-clock time in milliseconds, the same unit the expiry checks compare with
     * purchaseTime.
     */
    private fun getCurrentTime(): Long = System.currentTimeMillis()
}
