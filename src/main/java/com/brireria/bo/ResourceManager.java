/*
 * Marker interface with no methods; it constrains nothing by itself.
 */
package com.brireria.bo;

public interface ResourceManager {

}
