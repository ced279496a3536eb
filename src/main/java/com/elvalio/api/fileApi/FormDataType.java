package com.elvalio.api.fileApi;

/**
 * Where a request's form data goes: into the POST body or appended to the url as query parameters.
 */
public enum FormDataType {
    BODY_FORM_DATA,
    URL_PARAM
}
