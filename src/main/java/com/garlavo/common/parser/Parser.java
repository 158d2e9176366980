/*
 * Turns JSON or XML text into Java objects by finding a TypeAdapter for the requested type and
 * giving it a root Reader and a root Node. A Parser copies the lists from a ParserConfig and then
 * appends built-in adapter factories, a default exclusion strategy and default instance creators
 * after the caller's entries, so the caller's entries are tried first. One inner ParserStrategy,
 * mMasterStrategy, reads those three lists. It is handed to the reflective factory, to the
 * helper-made factories and to the list adapter, so nested values are resolved through the same
 * ordered lookups. getDefault lazily builds one shared instance from a default config.
 */
package com.garlavo.common.parser;

import android.text.TextUtils;

import com.garlavo.common.parser.adapter.instance.InstanceAdapter;
import com.garlavo.common.parser.adapter.instance.impl.ListInstanceAdapter;
import com.garlavo.common.parser.adapter.instance.impl.MapInstanceAdapter;
import com.garlavo.common.parser.adapter.instance.impl.ReflectiveInstanceAdapter;
import com.garlavo.common.parser.adapter.instance.impl.SetInstanceAdapter;
import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.ListAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.factory.AdapterFactoryHelper;
import com.garlavo.common.parser.factory.ReflectiveAdapterFactory;
import com.garlavo.common.parser.factory.TypeAdapterFactory;
import com.garlavo.common.parser.reader.Reader;
import com.garlavo.common.parser.reader.impl.JsonReader;
import com.garlavo.common.parser.reader.impl.XmlReader;
import com.garlavo.common.parser.strategy.DefaultExclusionStrategy;
import com.garlavo.common.parser.strategy.ExclusionStrategy;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parse the data(XML or Json) and return the concrete object.
 */
public class Parser implements IParse
{
    /**
     * Name passed to LoggerFactory, so all parser log output goes to one named logger.
     */
    public static final String PARSER_LOGGER_TAG                    = "NLCommonParser";

    /**
     * One shared instance, appended to the exclusion list of every Parser in setDefault.
     */
    private static final ExclusionStrategy                  S_EXCLUSION_STRATEGY_DEFAULT        = new DefaultExclusionStrategy();

    /**
     * Stays null until the first getLogger call creates it; later calls reuse it.
     */
    private static Logger                                   sParserLogger;

    /**
     * Shared instance returned by getDefault, built on first request.
     */
    private static Parser sDefault;

    /**
     * Ordered lookup lists: each lookup walks a list from the front and the first usable hit wins,
     * so position decides priority.
     */
    private final List<TypeAdapterFactory>                  mTypeAdapterFactories;
    private final List<ExclusionStrategy>                   mExclusionStrategies;
    private final List<InstanceAdapter>                     mInstanceCreators;
    /**
     * Date settings from the config, passed on to the date adapter factory through
     * AdapterFactoryHelper.
     */
    private final String                                    mDateFormatPattern;
    private final String                                    mDateFormatTimeZone;

    /* the Adapter Factory for building  one Java Object */
    private final ReflectiveAdapterFactory mReflectiveAdapterFactory;

    /**
     * Its methods read the parser's list fields at call time, not at creation, so entries appended
     * later in setDefault are seen too.
     */
    private final ParserStrategy mMasterStrategy        = new ParserStrategy()
    {
        @Override
        public boolean skip(Field field)
        {
            // Nothing to skip without a field.
            if( field == null ){
                return false;
            }

            // A field is skipped as soon as any one strategy says so; with no strategies nothing
            // is skipped.
            for( ExclusionStrategy strategy : mExclusionStrategies ){
                if( strategy.skip(field) ){
                    return true;
                }
            }
            return false;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object getInstance(Type typeKey, String callbackMethodName) throws ParserException
        {
            // match() decides whether an adapter is asked at all. An adapter that matches but
            // returns null does not end the search, and the next adapter is tried.
            for( InstanceAdapter instanceAdapter : mInstanceCreators ){
                Object instance = instanceAdapter.match(typeKey)?
                                    instanceAdapter.newInstance(typeKey, callbackMethodName):
                                    null;
                if( instance != null ){
                    return instance;
                }
            }

            // No creator produced an instance; callers get null rather than an exception.
            Parser.getLogger().warn("Can not find the Instance Creator for the type \"{}\".", typeKey);
            return null;
        }

        @Override
        public TypeAdapter getTypeAdapter(Type type) throws ParserException
        {
            // Same first-non-null search as Parser.getTypeAdapter, but this one logs a warning
            // when nothing is found.
            for( TypeAdapterFactory factory : mTypeAdapterFactories ){
                TypeAdapter typeAdapter = factory.create(type);
                if( typeAdapter != null ){
                    return typeAdapter;
                }
            }

            Parser.getLogger().warn("Can not find the Type Adapter for the type \"{}\".", type);
            return null;
        }
    };

    /**
     * Get the parser default logger.
     *
     * @return the shared parser logger
     */
    public static Logger getLogger() {
        // Lazy creation, so the logger is only built when something logs.
        if (null == sParserLogger) {
            sParserLogger = LoggerFactory.getLogger(PARSER_LOGGER_TAG);
        }
        return sParserLogger;
    }

    /**
     * Get the default instance of parser by default config.
     */
    public static Parser getDefault() {
        // Checked once without a lock for the common case, then again inside the lock so only one
        // default Parser is built when threads race.
        if( sDefault == null ){
            synchronized( Parser.class ){
                if( sDefault == null ){
                    sDefault = new Parser(new ParserConfig());
                }
            }
        }

        return sDefault;
    }

    /**
     * Create a parser with the given config.
     */
    public Parser(ParserConfig parserConfig) {
        // Logs the config through ParserConfig.toString.
        Parser.getLogger().info("[V4.0.0-SNAPSHOT]create parser instance -> config:{}", parserConfig);

        // Copying into new lists means setDefault's additions go only into this parser's lists. A
        // ParserConfig reused for several parsers therefore does not pile up duplicate defaults.
        mTypeAdapterFactories   = new ArrayList<>(parserConfig.getTypeAdapterFactories());
        mExclusionStrategies    = new ArrayList<>(parserConfig.getExclusionStrategies());
        mInstanceCreators       = new ArrayList<>(parserConfig.getInstanceCreators());
        mDateFormatPattern      = parserConfig.getDateFormatPattern();
        mDateFormatTimeZone     = parserConfig.getDateFormatTimeZone();

        // Created before setDefault runs, because setDefault appends this factory as the last type
        // adapter factory.
        mReflectiveAdapterFactory = new ReflectiveAdapterFactory(mMasterStrategy);

        // Must run after the lists are copied, since it appends to them.
        setDefault();
    }

    /**
     * Set Default Adapter Factories and Strategies.
     */
    protected void setDefault()
    {
        // The helper gets the master strategy, so factories it builds resolve nested types through
        // this parser's lists.
        AdapterFactoryHelper helper = new AdapterFactoryHelper(mMasterStrategy, mDateFormatPattern, mDateFormatTimeZone);

        // Appended after any caller factories, so a caller factory registered for the same type
        // takes precedence. The order within this block decides which built-in factory is asked
        // first.
        mTypeAdapterFactories.add(helper.factoryByte());
        mTypeAdapterFactories.add(helper.factoryShort());
        mTypeAdapterFactories.add(helper.factoryInteger());
        mTypeAdapterFactories.add(helper.factoryLong());
        mTypeAdapterFactories.add(helper.factoryFloat());
        mTypeAdapterFactories.add(helper.factoryDouble());
        mTypeAdapterFactories.add(helper.factoryBoolean());
        mTypeAdapterFactories.add(helper.factoryCharacter());

        mTypeAdapterFactories.add(helper.factoryString());
        mTypeAdapterFactories.add(helper.factoryDate());

        mTypeAdapterFactories.add(helper.factoryEnum());

        mTypeAdapterFactories.add(helper.factoryList());
        mTypeAdapterFactories.add(helper.factorySet());
        mTypeAdapterFactories.add(helper.factoryMap());
        mTypeAdapterFactories.add(helper.factoryArray());

        /* Used for One Java Object */
        mTypeAdapterFactories.add(mReflectiveAdapterFactory);

        // Add Default Exclusion Strategy.
        mExclusionStrategies.add(S_EXCLUSION_STRATEGY_DEFAULT);

        // Add Default Instance Creator
        mInstanceCreators.add(new ListInstanceAdapter());
        // Collection creators come before the reflective creator, so List, Set and Map types are
        // handled by them before the reflective one is asked.
        mInstanceCreators.add(new SetInstanceAdapter());
        mInstanceCreators.add(new MapInstanceAdapter());

        // Added last, after every collection creator has had its chance to match.
        mInstanceCreators.add(new ReflectiveInstanceAdapter());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends CommonParser.IParsableObject> T parse(String rawData, Class<T> type) throws ParserException
    {
        // Newlines are stripped from the logged data so one message stays on one log line; null
        // data is logged as null.
        Parser.getLogger().info("parse-> clazz:{}, data(formatted):{}", type, rawData != null ? rawData.replaceAll("\n", ""): null);

        // The JSON marker is tested first, so a type implementing both marker interfaces is parsed
        // as JSON.
        if( CommonParser.IJSONObject.class.isAssignableFrom(type) ){
            return parseJson(rawData, type);
        }
        else if( CommonParser.IXMLObject.class.isAssignableFrom(type) ){
            return parseXML(rawData, type);
        }
        else{
            // Types implementing neither marker interface are rejected before any data is read.
            String errorMsg = "An error occurs during parsing clazz \"" + type + "\""
                    + ",  this type MUST an implementer of interface \"IXMLObject or IJSONObject\".";
            Parser.getLogger().error( "parse-> " + errorMsg );
            throw new ParserException(errorMsg);
        }
    }

    @Override
    public <T> T parseJson(String rawData, Class<T> clazz) throws ParserException
    {
        // The cast selects the protected Type overload. Without it, the call would resolve to this
        // same Class overload and recurse forever.
        return this.parseJson(rawData, (Type)clazz);
    }

    @Override
    public <T> T parseXML(String rawData, Class<T> clazz) throws ParserException
    {
        // Cast to Type for the same reason as in parseJson: it picks the Type overload instead of
        // this one.
        return this.parseXML(rawData, (Type)clazz);
    }

    @SuppressWarnings("unchecked")
    protected <T> T parseXML(String rawData, Type type) throws ParserException
    {
        Parser.getLogger().info("parseXML-> type:{}, data(formatted):{}", type, rawData != null ? rawData.replaceAll("\n", ""): null);

        // Null, empty and whitespace-only input all fail here. Only the check uses the trimmed
        // text; the reader below gets rawData as passed.
        if( TextUtils.isEmpty(rawData != null ? rawData.trim(): null) ){
            String errorMsg = "XML data is EMPTY !!!";
            Parser.getLogger().warn("parseXML-> " + errorMsg );
            throw new ParserException(errorMsg);
        }

        // Uses the non-logging lookup, so the warning below is the only report when no adapter
        // exists.
        TypeAdapter typeAdapter = getTypeAdapter(type);
        if( typeAdapter == null ){
            String errorMsg = "An error occurs during parsing the type \"" + type + "\""
                            + ", " + " can not find out the TypeAdapter for this type";
            Parser.getLogger().warn( "parseXML-> " + errorMsg );
            throw new ParserException(errorMsg);
        }

        // The root Node carries the requested type down to the adapter for the top-level value.
        Node root = new Node(type);
        T result = (T) typeAdapter.parse(getXmlRootReader(rawData), root);
        Parser.getLogger().info("parseXML-> result-> {}", result);
        return result;
    }

    @SuppressWarnings("unchecked")
    protected <T> T parseJson(String rawData, Type type) throws ParserException
    {
        Parser.getLogger().info("parseJson-> type:{}, data(formatted):{}", type, rawData != null ? rawData.replaceAll("\n", ""): null);

        // Same emptiness rule as parseXML: for example, "  \n" trims to "" and throws.
        if( TextUtils.isEmpty(rawData != null ? rawData.trim(): null) ){
            String errorMsg = "Json data is EMPTY !!!";
            Parser.getLogger().warn("parseJson-> " + errorMsg );
            throw new ParserException(errorMsg);
        }

        // A type no factory accepts ends here with an exception rather than a null result.
        TypeAdapter typeAdapter = getTypeAdapter(type);
        if( typeAdapter == null ){
            String errorMsg = "An error occurs during parsing the type \"" + type + "\""
                            + ", " + " can not find out the TypeAdapter for this type";
            Parser.getLogger().warn( "parseJson-> " + errorMsg );
            throw new ParserException(errorMsg);
        }

        Node root = new Node(type);
        T result = (T) typeAdapter.parse(getJsonRootReader(rawData), root);
        Parser.getLogger().info("parseJson-> result-> {}", result);
        return result;
    }

    public <T> ArrayList<T> parseJsonList(String rawData, Class<T> componentType) throws ParserException
    {
        return this.parseJsonList(rawData, (Type)componentType);
    }

    @SuppressWarnings("unchecked")
    protected <T> ArrayList<T> parseJsonList(String rawData, Type componentType) throws ParserException
    {
        Parser.getLogger().info("parseJsonList-> componentType:{}, data(formatted):{}", componentType, rawData != null ? rawData.replaceAll("\n", ""): null);

        final String JSON_ARRAY_START = "[";
        final String JSON_ARRAY_END = "]";

        // Null is treated as "" so it fails the emptiness check below like blank input.
        String jsonStr = rawData != null? rawData.trim(): "";
        if( TextUtils.isEmpty(jsonStr) ){
            String errorMsg = "Json data is EMPTY !!!";
            Parser.getLogger().warn("parseJsonList-> " + errorMsg );
            throw new ParserException(errorMsg);
        }

        // Checked on the trimmed text: " [1,2] " passes, while "{\"a\":[1]}" fails because it
        // neither starts with "[" nor ends with "]".
        if( !jsonStr.startsWith(JSON_ARRAY_START) || !jsonStr.endsWith(JSON_ARRAY_END) ){
            /*
             * JSON data MUST starting with "[" and
             * ending with "]" when you want to convert it to a list object.
             */
            String errorMsg = "Json data is NOT Array !!!, use \"parse()\" or \"parseJson()\" method.";
            Parser.getLogger().warn("parseJsonList-> " + errorMsg );
            throw new ParserException(errorMsg);
        }

        // 创建一个ListAdapter
        final ListAdapter listAdapter = new ListAdapter(mMasterStrategy);

        // 解析生成ArrayList
        Node root = new Node(ArrayList.class);
        // A ListAdapter is used directly instead of a factory lookup, because the element type
        // comes as a separate argument rather than through a parameterized type. The reader is
        // built from the untrimmed rawData.
        ArrayList<T> result = (ArrayList<T>) listAdapter.parse(getJsonRootReader(rawData), root, null, componentType);
        Parser.getLogger().info("parseJsonList-> result-> {}", result);

        return result;
    }

    /**
     * Returns the first non-null adapter in list order, or null if no factory accepts the type;
     * unlike the master strategy it logs nothing.
     */
    public TypeAdapter getTypeAdapter(Type type) throws ParserException
    {
        for( TypeAdapterFactory factory : mTypeAdapterFactories ){
            TypeAdapter typeAdapter = factory.create(type);
            if( typeAdapter != null ){
                return typeAdapter;
            }
        }
        return null;
    }

    public Reader getJsonRootReader(String jsonRawData) throws ParserException
    {
        // Delegates to JsonReader's static factory; any ParserException from it reaches the
        // caller.
        return JsonReader.getRootReader(jsonRawData);
    }

    public Reader getXmlRootReader(String xmlRawData) throws ParserException
    {
        // Delegates to XmlReader's static factory, the XML counterpart of getJsonRootReader.
        return XmlReader.getRootReader(xmlRawData);
    }

    public ParserStrategy getParserStrategy()
    {
        // Exposes the same strategy object the adapters use, so outside code resolves types the
        // way this parser does.
        return mMasterStrategy;
    }

    @Deprecated
    public <T> T parseXMLWithType(String rawData, Type type) throws ParserException
    {
        // Forwards to the protected Type overload with no extra behaviour.
        return parseXML(rawData, type);
    }

    @Deprecated
    public <T> T parseJsonWithType(String rawData, Type type) throws ParserException
    {
        // Forwards to the protected Type overload with no extra behaviour.
        return parseJson(rawData, type);
    }

    @Deprecated
    public static class ParserBuilder
    {
        private final ParserConfig mParserConfig = new ParserConfig();

        /**
         * Create one default parser instance.
         *
         * @deprecated use {@link Parser#getDefault()} instead.
         * @return parser
         */
        @Deprecated
        public static Parser createDefault() {
            // Builds a new parser on every call, unlike getDefault, which shares one.
            return new Parser(new ParserConfig());
        }

        public ParserBuilder addTypeAdapterFactory(TypeAdapterFactory typeAdapterFactory)
        {
            mParserConfig.addTypeAdapterFactory(typeAdapterFactory);
            return this;
        }

        /**
         * A null adapter or a null type array leaves the builder unchanged. An empty array
         * registers a factory that never matches.
         */
        public ParserBuilder addTypeAdapter(final TypeAdapter typeAdapter, final Type... typesMatch)
        {
            if( typeAdapter == null || typesMatch == null ){
                return this;
            }

            mParserConfig.addTypeAdapterFactory(new TypeAdapterFactory() {
                @Override
                public TypeAdapter create(Type type) throws ParserException {
                    if (type == null) {
                        return null;
                    }

                    for (Type singleType : typesMatch) {
                        // Matching is by identity: a registered Integer.class matches
                        // Integer.class but not int.class, nor an equal ParameterizedType held in
                        // a different object.
                        if (type == singleType) {
                            return typeAdapter;
                        }
                    }

                    return null;
                }
            });
            return this;
        }

        public ParserBuilder addExclusionStrategy(ExclusionStrategy parserSkipStrategy)
        {
            mParserConfig.addExclusionStrategy(parserSkipStrategy);
            return this;
        }

        public ParserBuilder setDateFormatPattern(String dateFormatPattern)
        {
            mParserConfig.setDateFormatPattern(dateFormatPattern);
            return this;
        }

        public ParserBuilder setDateFormatTimeZone(String dateFormatTimeZone)
        {
            mParserConfig.setDateFormatTimeZone(dateFormatTimeZone);
            return this;
        }

        public ParserBuilder addInstanceCreator(InstanceAdapter instanceAdapter)
        {
            mParserConfig.addInstanceCreator(instanceAdapter);
            return this;
        }

        public ParserConfig getParserConfig(){
            return mParserConfig;
        }

        /**
         * Can be called more than once; each call gives a separate parser over the current config
         * contents.
         */
        public Parser create(){
            return new Parser(mParserConfig);
        }
    }

    /**
     * The Parser Factory Config.
     */
    public static class ParserConfig implements Serializable
    {
        /**
         * Default pattern for the date factory, used unless setDateFormatPattern replaces it.
         */
        public static final String S_DATE_FORMAT_DEFAULT_PATTERN   = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        /**
         * Time zone ID handed to the date factory along with the pattern.
         */
        public static final String S_DATE_FORMAT_DEFAULT_TIMEZONE_ID = "US/Eastern";

        /**
         * The getters return these lists themselves, so changes through them also change the
         * config.
         */
        private List<TypeAdapterFactory>    typeAdapterFactories    = new ArrayList<>();
        private List<ExclusionStrategy>    exclusionStrategies    = new ArrayList<>();
        private List<InstanceAdapter>       instanceCreators        = new ArrayList<>();
        private String dateFormatPattern                            = S_DATE_FORMAT_DEFAULT_PATTERN;
        private String dateFormatTimeZone                           = S_DATE_FORMAT_DEFAULT_TIMEZONE_ID;

        public List<TypeAdapterFactory> getTypeAdapterFactories(){
            return typeAdapterFactories;
        }

        public List<ExclusionStrategy> getExclusionStrategies(){
            return exclusionStrategies;
        }

        public String getDateFormatPattern(){
            return dateFormatPattern;
        }

        public String getDateFormatTimeZone(){
            return dateFormatTimeZone;
        }

        public List<InstanceAdapter> getInstanceCreators(){
            return instanceCreators;
        }

        public void setDateFormatPattern(String dateFormatPattern){
            this.dateFormatPattern = dateFormatPattern;
        }

        public void setDateFormatTimeZone(String dateFormatTimeZone){
            this.dateFormatTimeZone = dateFormatTimeZone;
        }

        /**
         * Same identity-matching wrapper as ParserBuilder.addTypeAdapter, and the same no-op on
         * null arguments.
         */
        public void addTypeAdapter(final TypeAdapter typeAdapter, final Type... typesMatch)
        {
            if( typeAdapter == null || typesMatch == null ){
                return;
            }

            addTypeAdapterFactory(new TypeAdapterFactory() {
                @Override
                public TypeAdapter create(Type type) throws ParserException {
                    if (type == null) {
                        return null;
                    }

                    for (Type singleType : typesMatch) {
                        if (type == singleType) {
                            return typeAdapter;
                        }
                    }

                    return null;
                }
            });
        }

        public void addTypeAdapterFactory(TypeAdapterFactory typeAdapterFactory)
        {
            // Factories added here sit before the built-in ones in a Parser's lookup order.
            typeAdapterFactories.add(typeAdapterFactory);
        }

        public void addExclusionStrategy(ExclusionStrategy parserSkipStrategy)
        {
            // Caller strategies are checked before the default exclusion strategy, though any
            // single match skips the field.
            exclusionStrategies.add(parserSkipStrategy);
        }

        public void addInstanceCreator(InstanceAdapter instanceAdapter)
        {
            // Caller creators are asked before the collection and reflective creators.
            instanceCreators.add(instanceAdapter);
        }

        @Override
        public String toString(){
            // Used by the Parser constructor's creation log.
            return "ParserConfig{" +
                    "typeAdapterFactories=" + typeAdapterFactories +
                    ", exclusionStrategies=" + exclusionStrategies +
                    ", instanceCreators=" + instanceCreators +
                    ", dateFormatPattern='" + dateFormatPattern + '\'' +
                    ", dateFormatTimeZone='" + dateFormatTimeZone + '\'' +
                    '}';
        }

    }
}
