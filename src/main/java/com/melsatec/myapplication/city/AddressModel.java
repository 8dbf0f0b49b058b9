/*
 * Adds a public AddressDtailsEntity field named Result to BaseEntity's fields, and is
 * Serializable.
 */
package com.melsatec.myapplication.city;

import com.melsatec.myapplication.domain.BaseEntity;

import java.io.Serializable;

public class AddressModel extends BaseEntity implements Serializable {

    public AddressDtailsEntity Result;
}
