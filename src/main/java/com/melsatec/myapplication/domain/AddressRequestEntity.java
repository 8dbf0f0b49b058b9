/*
 * Models an address request: flat recipient and location fields sent or received as one object,
 * plus an optional dataArray tree of provinces. Each tree level carries code, name and path, and
 * nests the next level down.
 */
package com.melsatec.myapplication.domain;

import com.melsatec.myapplication.city.AddressDtailsEntity;

import java.util.List;

public class AddressRequestEntity extends BaseEntity {

    public String Address;
    public String City;
    public String Area;
    public String Province;
    public String Mobile;
    public String ZipCode;
    public int SellerId;
    public String RecipientName;
    public int OrderId;

    /**
     * Province tree, outermost level; may be null when only the flat fields are filled.
     */
    public List<ProvinceEntity> dataArray;

    public class ProvinceEntity {

        /**
         * Elements are typed as AddressDtailsEntity's nested CityEntity, not the local one, so
         * cities read through this list have that class's fields.
         */
        public List<AddressDtailsEntity.ProvinceEntity.CityEntity> city;
        public String code;
        public String name;
        public String path;

        public class CityEntity {

            public List<AddressDtailsEntity.ProvinceEntity.AreaEntity> Area;
            public String code;
            public String name;
            public String path;
        }

        public class AreaEntity {
            public String code;
            public String name;
            public String path;

            /**
             * Null fields print as null; for example, code "1", name "A" and path null give
             * AreaEntity{code='1', Name='A', path='null'}.
             */
            @Override
            public String toString() {
                return "AreaEntity{" +
                        "code='" + code + '\'' +
                        ", Name='" + name + '\'' +
                        ", path='" + path + '\'' +
                        '}';
            }
        }
    }
}
