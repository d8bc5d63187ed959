/*
 * Holds one review's six strings, set once by the constructor and returned unchanged by getters;
 * nothing is checked, so null or empty values pass through as given.
 */
package id.lanvivio.radar.ui.home.adapter;

public class ReviewPenyewaAdapter {

    private String id, judul, isi, icon, tanggal,nilai;

    public ReviewPenyewaAdapter(String id, String judul, String isi, String icon, String tanggal,String nilai) {
        this.id = id;
        this.judul = judul;
        this.isi = isi;
        this.icon = icon;
        this.tanggal = tanggal;
        this.nilai = nilai;
    }

    public String getId() { return id; }
    public String getJudul() { return judul; }
    public String getIsi() { return isi; }
    public String getIcon() { return icon; }
    public String getTanggal() { return tanggal; }
    public String getNilai() { return nilai; }

}
