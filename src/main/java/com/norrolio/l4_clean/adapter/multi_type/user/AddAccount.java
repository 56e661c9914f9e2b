/*
 * Holds no state; serves only as the item type AddAccountViewBinder renders.
 */
package com.norrolio.l4_clean.adapter.multi_type.user;

public class AddAccount{

}
