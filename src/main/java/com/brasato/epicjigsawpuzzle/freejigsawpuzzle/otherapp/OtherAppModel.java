/*
 * Data holder for one listed app: a link, a logo value that OtherAppAdapter appends to a base
 * image URL, a name and a description, each read and written through a getter and setter pair.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.otherapp;

public class OtherAppModel {
    private String LinkApp;

    private String Logo;

    private String nama_app;

    private String deskripsi;

    public String getLinkApp() {
        return LinkApp;
    }

    public void setLinkApp(String linkApp) {
        LinkApp = linkApp;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getNama() {
        return nama_app;
    }

    public void setNama(String nama_app) {
        this.nama_app = nama_app;
    }

    public String getDeskripsi() {
        return deskripsi;
    }

    public void setDeskripsi(String deskripsi) {
        this.deskripsi = deskripsi;
    }

}
