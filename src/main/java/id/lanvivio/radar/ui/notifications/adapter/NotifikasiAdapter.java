/*
 * Immutable value for one notification row, read by both list adapters; every field is text.
 */
package id.lanvivio.radar.ui.notifications.adapter;

public class NotifikasiAdapter {

    /**
     * Sent as the id_notifikasi extra when NotifikasiAdapterView opens NotifikasiDetail.
     */
    private String id;
    private String judul;
    private String isi;
    private String icon;
    private String tanggal;
    /**
     * Parsed to an int for the read icon; text that fails to parse counts as 0.
     */
    private String status;

    public NotifikasiAdapter(String id, String judul, String isi, String icon, String tanggal, String status){
        this.id = id;
        this.judul = judul;
        this.isi = isi;
        this.icon = icon;
        this.tanggal = tanggal;
        this.status = status;
    }

    public String getJudul(){
        return judul;
    }
    public String getIsi(){
        return isi;
    }
    public String getIcon(){
        return icon;
    }
    public String getTanggal(){
        return tanggal;
    }
    public String getStatus(){
        return status;
    }
    public String getId(){ return id; }
}
