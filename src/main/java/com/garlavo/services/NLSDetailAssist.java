package com.garlavo.services;

import com.garlavo.common.parser.exception.ParserException;

/**
 * A class helps {@link NLSResponse} get part of its data clearly.
 * <br/>
 * A NLSResponse subclass exposes its detail data by implementing
 * this interface <br/>
 */
public interface NLSDetailAssist<T> {

    /**
     * Parse the http response content to generate detail data element. <br/>
     *
     * @param str http response content
     * @throws ParserException if any parse issue occur.
     */
    void parseDetail(String str) throws ParserException;

    /**
     * @return whether the content is blacked out.
     */
    boolean isBlackout();

    /**
     * @return whether access to the content is denied.
     */
    boolean isNoAccess();

    /**
     * Get the detail data element.
     *
     * @return detail data element.
     */
    T getDetail();

}
