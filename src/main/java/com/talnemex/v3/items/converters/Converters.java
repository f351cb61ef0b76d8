/*
 * A registry of TypedConverter instances keyed by class. convert picks a converter by the item's
 * exact runtime class and falls back to the convertExternal hook, which subclasses may override.
 * convertAll applies convert to a collection and keeps only the non-null results.
 */
package com.talnemex.v3.items.converters;

import android.support.annotation.Nullable;

import com.talnemex.utils.LogTv;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class Converters {
    private final HashMap<Class, TypedConverter> mConverters = new HashMap<>();

    public <From, To> Converters registerConverter(Class<From> clazz, TypedConverter<From, To> converter) {
        // Registering the same class again replaces the earlier converter. The builder-style
        // return allows chained calls.
        mConverters.put(clazz, converter);
        return this;
    }

    /**
     * The result is never null, despite the annotation: a null collection yields an empty list.
     */
    @Nullable
    public List<Object> convertAll(@Nullable Collection<?> items) {
        List<Object> result = new ArrayList<>();
        if (items != null)
            for (Object item : items) {
                Object converted = convert(item);
                if (converted != null)
                    result.add(converted);
            }
        return result;
    }

    @Nullable
    public Object convert(Object item) {
        Object result;
        // The item must be non-null because getClass is called on it. A subclass of a registered
        // class is not matched.
        TypedConverter converter = mConverters.get(item.getClass());
        if (converter == null) {
            result = convertExternal(item);
            if (result == null)
                LogTv.e(this, "Can't convert item", item);
        } else {
            result = converter.convert(item);
        }
        return result;
    }

    protected Object convertExternal(Object item) {
        return null;
    }
}
