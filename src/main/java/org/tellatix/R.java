package org.tellatix;

public final class R {

}
