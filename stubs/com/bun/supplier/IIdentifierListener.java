/*
 * Stand-in for the MSA OAID SDK's id listener (a vendor AAR, not served). No id is ever handed
 * on, so it declares no callback.
 */
package com.bun.supplier;

public interface IIdentifierListener {
}
