/*
 * Carries the user's profile under data: account and contact details, region texts, balance,
 * installation area and type each as a code plus display text, and bank and zhifubao payout
 * details. Every value is a string with a getter only, and nothing here converts a code into its
 * text; each code arrives beside its own _txt field.
 */
package com.melsatec.myapplication.domain;

/**
 * 用户个人信息
 *
 */
public class UserInfoEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;
    private UserInfoBean data;

    public UserInfoBean getData() {
        return data;
    }

    /**
     * 用户信息详情
     */
    public class UserInfoBean {
        private String username;//登录账号
        private String nickname;
        private String user_img;
        private String address;
        private String qq;
        private String email;
        private String weixin;
        private String provinces_txt;
        private String citys_txt;
        private String area_txt;
        private String parentId;//上级师傅id
        /**
         * The balance is text; parse it into a decimal type before arithmetic, because binary
         * floating point can misround currency.
         */
        private String amount;//余额
        /**
         * The codes pair with setup_area_txt and setup_type_txt, and nothing in this class keeps
         * either pair consistent.
         */
        private String setup_area;//安装区域编码
        private String setup_area_txt;
        private String setup_type;//安装类型id
        private String setup_type_txt;
        private String bankusername;//开户人
        /**
         * The bank and zhifubao account fields are plain strings, and the getters return them
         * without any masking.
         */
        private String bankcard;//银行卡号
        private String bankname;//开户行
        private String zhifubaoname;//支付宝姓名
        private String zhifubao;//支付宝账号

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUser_img() {
            return user_img;
        }

        public String getAddress() {
            return address;
        }

        public String getQq() {
            return qq;
        }

        public String getEmail() {
            return email;
        }

        public String getWeixin() {
            return weixin;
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

        public String getAmount() {
            return amount;
        }

        public String getSetup_area() {
            return setup_area;
        }

        public String getSetup_area_txt() {
            return setup_area_txt;
        }

        public String getSetup_type() {
            return setup_type;
        }

        public String getSetup_type_txt() {
            return setup_type_txt;
        }

        public String getBankusername() {
            return bankusername;
        }

        public String getBankcard() {
            return bankcard;
        }

        public String getBankname() {
            return bankname;
        }

        public String getZhifubaoname() {
            return zhifubaoname;
        }

        public String getZhifubao() {
            return zhifubao;
        }
    }
}
