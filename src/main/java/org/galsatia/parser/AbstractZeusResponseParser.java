package org.galsatia.parser;

import org.galsatia.model.IZeusRequest;

/**
 * Holds the request the network layer hands over; subclasses read the response in parser.
 */
public abstract class AbstractZeusResponseParser<T> implements IZeusResponseParser<T> {

    private IZeusRequest request;

    @Override
    public void setRequest(IZeusRequest request) {
        this.request = request;
    }

    protected IZeusRequest getRequest() {
        return request;
    }
}
