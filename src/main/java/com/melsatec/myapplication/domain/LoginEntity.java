/*
 * Carries the login response: getData yields a LoginBean with the user group, user_token, counts
 * and region texts, all as strings.
 */
package com.melsatec.myapplication.domain;

/**
 * 登录信息
 *
 */
public class LoginEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;
    private LoginBean data;

    public LoginBean getData() {
        return data;
    }

    /**
     * 登录用户信息
     */
    public class LoginBean {
        /**
         * Group codes are strings, so compare them with "1" or "5" as text.
         */
        private String group_id;//用户组 1：师傅 5：工长
        private String user_token;
        private String usersNumber;//新单数量
        private String provinces_txt;
        private String citys_txt;
        private String area_txt;
        private String parentId;//上级师傅id
        private String configSetupTypeNumber;//可选安装类型数量
        /**
         * The interval is held as text with no unit stated here; parse it before use.
         */
        private String configSetupNumberRuntime;//刷新间隔
        private String isBase;//1：基本资料已完善

        public String getGroup_id() {
            return group_id;
        }

        public String getUser_token() {
            return user_token;
        }

        public String getUsersNumber() {
            return usersNumber;
        }

        public String getProvinces_txt() {
            return provinces_txt;
        }

        public String getCitys_txt() {
            return citys_txt;
        }

        public String getArea_txt() {
            return area_txt;
        }

        public String getParentId() {
            return parentId;
        }

        public String getConfigSetupTypeNumber() {
            return configSetupTypeNumber;
        }

        public String getConfigSetupNumberRuntime() {
            return configSetupNumberRuntime;
        }

        public String getIsBase() {
            return isBase;
        }
    }
}
