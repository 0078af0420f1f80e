package com.opensymphony.xwork;

import com.opensymphony.xwork.util.OgnlValueStack;

import java.util.List;
import java.util.ResourceBundle;

@Deprecated
public interface TextProvider
{
    /**
     * Whether a particular key exists.
     *
     * @param key the key.
     * @return true if the key is defined in a properties file, false otherwise.
     */
    boolean hasKey(String key);

    /**
     * Gets the i18n message for a particular key.
     *
     * @param key the message key
     * @return the i18n text.
     */
    String getText(String key);

    /**
     * Gets the i18n message for a particular key with the default value defaultValue if the message couldn't be
     * found in the bundle.
     *
     * @param key          the message key.
     * @param defaultValue the default value to return if the key wasn't found.
     * @return the i18n text.
     */
    String getText(String key, String defaultValue);

    /**
     * Gets the i18n message for a particular key, merged with the obj parameter using java.text.MessageFormat, returning
     * defaultValue if the message couldn't be found in the bundle.
     *
     * @param key          the message key.
     * @return the i18n text.
     */
    String getText(String key, String defaultValue, String obj);

    /**
     * Gets the i18n message for a particular key, merged with the args parameter using java.text.MessageFormat.
     *
     * @param key  the message key.
     * @param args the arguments to merge.
     * @return the i18n text.
     */
    String getText(String key, List args);

    /**
     * Gets the i18n message for a particular key, merged with the args parameter using java.text.MessageFormat,
     * returning default value if the message couldn't be found in resource bundle.
     *
     * @param key          the message key.
     */
    String getText(String key, String defaultValue, List args);

    /**
     * Array form of the List overload; the arguments are merged with java.text.MessageFormat.
     */
    String getText(String key, String[] args);

    /**
     * Returns defaultValue when the key is not found, otherwise merges args into the message.
     */
    String getText(String key, String defaultValue, String[] args);

    /**
     * The stack is an OgnlValueStack, whose constructors always throw, so callers cannot build one
     * to pass here.
     */
    String getText(String key, String defaultValue, List args, OgnlValueStack stack);

    /**
     * Same as the List form with the stack, but takes the arguments as an array.
     */
    String getText(String key, String defaultValue, String[] args, OgnlValueStack stack);

    /**
     * Returns the resource bundle with the given name.
     */
    ResourceBundle getTexts(String bundleName);

    /**
     * Returns the default resource bundle of this provider.
     */
    ResourceBundle getTexts();
}
