/*
 * Wraps JSON parsing and serialization behind one shared object whose parser type string picks a
 * backend, and only the "logansquare" type does any work. For every other type, the conversion
 * methods return null. Callers normally get the object through getInstance(), which lazily builds
 * the default LoganSquare instance. Each conversion method starts the shared StopWatch and
 * delegates to LoganSquare. In the LoganSquare branch it stops the timer in a finally block under
 * a "parser:<SimpleName>" label. Failures in that branch are caught and logged, so the caller sees
 * null (or, for the filtered list, possibly an empty list) instead of an exception.
 */
package com.app.wooplr.utils;

import com.app.wooplr.models.Collection;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.bluelinelabs.logansquare.LoganSquare;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WooplrJSONParser {

    /**
     * Set lazily by getInstance(); while it is still null, the no-argument constructor may also be
     * called directly.
     */
    private static WooplrJSONParser instance;
    /**
     * Compared case-insensitively in every conversion method; any value other than "logansquare"
     * makes those methods return null.
     */
    private String parserType;

    /**
     * Started at the top of each conversion method and stopped in the LoganSquare finally block
     * with a label such as "parser:ProfileDetails" for cls ProfileDetails.
     */
    private StopWatch stopWatch =  new StopWatch("JSON-Parser");

    public WooplrJSONParser(){
        // Once getInstance() has created the shared instance, any further direct construction
        // throws.
        if(instance != null){
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
        //Uses LoganSquare by default
        parserType = "logansquare";
    }

    /**
     * Accepts any backend name without validation, because every branch below is empty; a null
     * argument throws NullPointerException at equalsIgnoreCase.
     */
    public WooplrJSONParser(String parser){
        this.parserType = parser;
        if(parserType.equalsIgnoreCase("gson")){

        }else if(parserType.equalsIgnoreCase("jackson")){

        }else if(parserType.equalsIgnoreCase("logansquare")){

        }else{

        }
    }

    public static WooplrJSONParser getInstance(){
        // Checked once without the lock for the common case, then again inside it, so that two
        // threads racing on first use do not both construct an instance.
        if(instance == null){
            synchronized (WooplrJSONParser.class){
                if (instance == null){
                    instance = new WooplrJSONParser();
                }
            }
        }

        // Prints the instance's hash code to standard output on every call.
        System.out.println("WOOPLRJSONPARSER INSTANCE : "+instance.hashCode());
        return instance;
    }

    public <T> T fromJSON(String json, Class<T> cls){
        stopWatch.startTimer();
        if(parserType.equalsIgnoreCase("gson")){
            return null;
        }else if(parserType.equalsIgnoreCase("jackson")){
            return null;
        }else if(parserType.equalsIgnoreCase("logansquare")){
            // A parse error is logged and sent to Crashlytics, and the method then falls through
            // to return null, so callers must null-check the result.
            try {
                return LoganSquare.parse(json, cls);
            }catch(Exception e){
                WooplrLogger.d(e);
                Crashlytics.logException(e);
                WooplrLogger.d(e);
            }finally {
                // Runs on both success and failure, so each LoganSquare parse stops the timer
                // once.
                stopWatch.stopTimer(String.format(Locale.ENGLISH, "%s:%s", "parser", cls.getSimpleName()));
            }
            return null;
        }else{
            return null;
        }
    }

    /**
     * Same flow as the String overload, but LoganSquare reads the JSON from the stream.
     */
    public <T>  T fromJSON(InputStream is, Class<T> cls){
        stopWatch.startTimer();
        if(parserType.equalsIgnoreCase("gson")){
            return null;
        }else if(parserType.equalsIgnoreCase("jackson")){
            return null;
        }else if(parserType.equalsIgnoreCase("logansquare")){
            try {
                return LoganSquare.parse(is, cls);
            }catch(Exception e){
                Crashlytics.logException(e);
				WooplrLogger.d(e);
            }finally {
                stopWatch.stopTimer(String.format(Locale.ENGLISH, "%s:%s", "parser", cls.getSimpleName()));
            }
        }
        return null;
    }

    /**
     * Parses a JSON array into a list of cls; for example, "[{..},{..}]" gives two elements, and a
     * parse failure gives null.
     */
    public <T> List<T> fromJSONToList(String json, Class<T> cls){
        stopWatch.startTimer();
        if(parserType.equalsIgnoreCase("gson")){
            return null;
        }else if(parserType.equalsIgnoreCase("jackson")){
            return null;
        }else if(parserType.equalsIgnoreCase("logansquare")){
            try {
                return LoganSquare.parseList(json, cls);
            }catch(Exception e){
                Crashlytics.logException(e);
				WooplrLogger.d(e);
            }finally {
                stopWatch.stopTimer(String.format(Locale.ENGLISH, "%s:%s", "parser", cls.getSimpleName()));
            }
        }
        return null;
    }

    /**
     * Like fromJSONToList, but keeps only Collection elements that have products and a banner
     * image; a runtime exception thrown inside the filter, such as a null nested object, is caught
     * here and turns the whole result into null.
     */
    public <T> List<T> fromJSONToListRemoveNull(String json, Class<T> cls){
        stopWatch.startTimer();
        if(parserType.equalsIgnoreCase("gson")){
            return null;
        }else if(parserType.equalsIgnoreCase("jackson")){
            return null;
        }else if(parserType.equalsIgnoreCase("logansquare")){
            try {
                return fromJSONToFilteredList(json, cls);
            }catch(Exception e){
                Crashlytics.logException(e);
				WooplrLogger.d(e);
            }finally {
                stopWatch.stopTimer(String.format(Locale.ENGLISH, "%s:%s", "parser", cls.getSimpleName()));
            }
        }
        return null;
    }

    /**
     * Drops every element that is not a Collection, so for any other cls the result is an empty
     * list; an IOException while parsing is printed and also yields an empty list rather than
     * null.
     */
    private <T> List<T> fromJSONToFilteredList(String json, Class<T> cls){
        List<T> filteredList = new ArrayList<T>();
        try {
            List<T> rawList = LoganSquare.parseList(json, cls);
            if((rawList!=null) && rawList.size()>0) {
                for (int i=0; i<rawList.size(); i++) {
                    if (rawList.get(i) instanceof Collection) {
                        Collection collections = (Collection)rawList.get(i);
                        // Skips a collection whose product list is empty or whose banner image
                        // fails Utils.isNonNullAndNonEmpty; for example, three products with no
                        // banner is dropped, while one product plus a banner is kept.
                        if (collections.getThemeCollectionJAXB().getProductList().size()<=0 || !Utils.isNonNullAndNonEmpty(collections.getThemeCollectionJAXB().getBanner_image())) {
                        } else {
                            // The unchecked cast holds because the element was taken from the
                            // parsed List<T>.
                            filteredList.add((T)collections);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filteredList;
    }

    /**
     * Stream counterpart of fromJSONToList(String, Class), with the same null-on-failure
     * behaviour.
     */
    public <T> List<T> fromJSONToList(InputStream is, Class<T> cls){
        stopWatch.startTimer();
        if(parserType.equalsIgnoreCase("gson")){
            return null;
        }else if(parserType.equalsIgnoreCase("jackson")){
            return null;
        }else if(parserType.equalsIgnoreCase("logansquare")){
            try {
                return LoganSquare.parseList(is, cls);
            }catch(Exception e){
                Crashlytics.logException(e);
				WooplrLogger.d(e);
            }finally {
                stopWatch.stopTimer(String.format(Locale.ENGLISH, "%s:%s", "parser", cls.getSimpleName()));
            }
        }
        return null;
    }

    /**
     * Parses a JSON object into a map from its keys to values of cls; for example, {"a":{..}}
     * gives one entry under "a".
     */
    public <T> Map<String, T> fromJSONToMap(String json, Class<T> cls){
        stopWatch.startTimer();
        if(parserType.equalsIgnoreCase("gson")){
            return null;
        }else if(parserType.equalsIgnoreCase("jackson")){
            return null;
        }else if(parserType.equalsIgnoreCase("logansquare")){
            try {
                return LoganSquare.parseMap(json, cls);
            }catch(Exception e){
                Crashlytics.logException(e);
				WooplrLogger.d(e);
            }finally {
                stopWatch.stopTimer(String.format(Locale.ENGLISH, "%s:%s", "parser", cls.getSimpleName()));
            }
        }
        return null;
    }

    /**
     * The inner catch handles only an IOException from serialization and logs it without
     * Crashlytics; the finally block calls obj.getClass(), so a null obj throws there, and that
     * exception is caught and reported by the outer handler.
     */
    public String toJSON(Object obj){
        stopWatch.startTimer();
        try {
            if (parserType.equalsIgnoreCase("gson")) {
                return null;
            } else if (parserType.equalsIgnoreCase("jackson")) {
                return null;
            } else if (parserType.equalsIgnoreCase("logansquare")) {
                try {
                    return LoganSquare.serialize(obj);
                } catch (IOException e) {
                    WooplrLogger.d(e);
                } finally {
                    stopWatch.stopTimer(String.format(Locale.ENGLISH, "%s:%s", "parser", obj.getClass().getSimpleName()));
                }
            }
        }catch(Exception e){
            WooplrLogger.d(e);
            Crashlytics.logException(e);
        }
        return null;
    }

    /**
     * cls supplies the element type to LoganSquare, because the type argument of a List is erased
     * at runtime.
     */
    public <T> String listToJSON(List<T> elements, Class<T> cls) {
        stopWatch.startTimer();
        if(parserType.equalsIgnoreCase("gson")) {
            return null;
        } else if(parserType.equalsIgnoreCase("jackson")) {
            return null;
        } else if(parserType.equalsIgnoreCase("logansquare")) {
            try {
                return LoganSquare.serialize(elements, cls);
            }catch(Exception e) {
                Crashlytics.logException(e);
				WooplrLogger.d(e);
            }finally {
                stopWatch.stopTimer(String.format(Locale.ENGLISH, "%s:%s", "parser", cls.getSimpleName()));
            }
        }
        return null;
    }

    /**
     * Raw Map and Class parameters, so nothing at compile time ties the map's values to cls.
     */
    public String mapToJSON(Map map, Class cls){
        stopWatch.startTimer();
        if(parserType.equalsIgnoreCase("gson")){
            return null;
        }else if(parserType.equalsIgnoreCase("jackson")){
            return null;
        }else if(parserType.equalsIgnoreCase("logansquare")){
            try {
                return LoganSquare.serialize(map, cls);
            }catch(Exception e){
                Crashlytics.logException(e);
				WooplrLogger.d(e);
            }finally {
                stopWatch.stopTimer(String.format(Locale.ENGLISH, "%s:%s", "parser", cls.getSimpleName()));
            }
        }
        return null;
    }
}
