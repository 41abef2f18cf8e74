/*
 * Declares no methods, so an implementing class has no callbacks to provide.
 */
package com.draveto.wallet;

public interface IUpdateBankAccountListener {
}
