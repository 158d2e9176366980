/*
 * Builds a map from each int constant of BR to its field name once, when the class loads. The
 * mapper's other lookups return nothing: no binding for any layout, layout id 0 for any tag, and
 * an empty list of dependent mappers. Only convertBrIdToString gives a real answer.
 */
package com.garlavo.android.diffrecycler;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Binder mapper of this library: it has no layouts of its own and names the binding variables of
 * its {@link BR}.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final SparseArray<String> BR_NAMES = new SparseArray<>();

    static {
        // getFields lists only public fields, inherited ones included; a field item with value 3
        // gives the entry 3 to item.
        for (Field field : BR.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                try {
                    // If two fields share a value, the later name replaces the earlier one,
                    // because put overwrites.
                    BR_NAMES.put(field.getInt(null), field.getName());
                } catch (IllegalAccessException ignored) {
                    // public fields only
                }
            }
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Null for an id that is not the value of any int field of BR.
        return BR_NAMES.get(id);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        return new ArrayList<>(0);
    }
}
