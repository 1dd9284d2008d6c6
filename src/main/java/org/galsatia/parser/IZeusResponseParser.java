package org.galsatia.parser;

import okhttp3.Response;

import org.galsatia.ZeusRequestResult;
import org.galsatia.model.IZeusRequest;

/**
 * Turns the server's response into the result of a request.
 */
public interface IZeusResponseParser<T> {

    void setRequest(IZeusRequest request);

    ZeusRequestResult<T> parser(Response response);
}
