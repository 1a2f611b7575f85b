/*
 * Plain serializable holder of one user's profile fields. mobile, introduce and email have setters
 * but no getters here, so this class only writes them.
 */
package com.valleren.core.model;

import java.io.Serializable;

/**
 * 用户信息，随 AccountInfo 一起序列化保存
 */
public class UserInfo implements Serializable {

    /**
     * Fixed so that saved objects still load after compatible changes; changing it makes
     * previously serialized copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String mobile;
    private String introduce;
    private String email;
    private String username;
    private String logo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
