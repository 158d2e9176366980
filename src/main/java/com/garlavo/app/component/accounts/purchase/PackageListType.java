/*
 * Two string constants name the package-list types, and the source-retained Type annotation limits
 * annotated strings to these values.
 */
package com.garlavo.app.component.accounts.purchase;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PackageListType {

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({S_TYPE_NOMAL, S_TYPE_CATGORY})
    @interface Type {
    }

    String S_TYPE_NOMAL = "nomal";

    String S_TYPE_CATGORY = "category";
}
