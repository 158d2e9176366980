/*
 * Sends the "/user/set" operation with the profile fields id, name, job and age. There are no
 * constructor arguments, so callers fill the fields through the setters before the parameters are
 * read. Any field left null or empty is omitted, so a request with no setters called sends only
 * the base-class parameters.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class NLSPSetUserRequest extends NLSPersonalizeOperationRequest {

    private String id;
    private String name;
    private String job;
    /**
     * Kept as a string and passed through unchanged, with no numeric check or range.
     */
    private String age;

    @Override
    public Map<String, String> getDefaultParams() {
        // Rebuilt from the current fields on every call, so setters called before sending take
        // effect.
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        if (!TextUtils.isEmpty(job)) {
            params.put("job", job);
        }
        if (!TextUtils.isEmpty(age)) {
            params.put("age", age);
        }
        return params;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "NLSPSetUserRequest{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", job='" + job + '\'' +
                ", age='" + age + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        return "70071";
    }

    @Override
    public String getMethodName() {
        return "/user/set";
    }
}
