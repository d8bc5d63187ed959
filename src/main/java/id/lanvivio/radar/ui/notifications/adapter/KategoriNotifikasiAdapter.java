/*
 * Immutable value for one notification category row; KategoriNotifikasiAdapterView reads every
 * field, showing total and date as given and loading icon with Glide.
 */
package id.lanvivio.radar.ui.notifications.adapter;

public class KategoriNotifikasiAdapter {

    private String kategori;
    private String total;
    private String icon;
    private String tanggal;
    /**
     * Above zero shows a status line with this number; zero or below hides it.
     */
    private int status;

    public KategoriNotifikasiAdapter (String kategori,String total, String icon, String tanggal, int status){
        this.kategori = kategori;
        this.total = total;
        this.icon = icon;
        this.tanggal = tanggal;
        this.status = status;
    }

    public String getKategori(){
        return kategori;
    }

    public String getTotal(){
        return total;
    }


    public String getIcon(){
        return icon;
    }

    public String getTanggal(){
        return tanggal;
    }

    public int getStatus(){
        return status;
    }

}
