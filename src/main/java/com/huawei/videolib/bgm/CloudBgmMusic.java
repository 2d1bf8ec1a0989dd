/*
 * Maps downloaded background-music files to the beat files bundled in the app's assets. A fixed
 * table, filled once when the class loads, links each file name to a beat file name, and the
 * lookup method adds the shared asset folder to the name it finds. FileBgm calls the lookup with
 * the last part of a music file's path. A name not in the table yields null, so the caller must
 * handle a missing beat file.
 */
package com.huawei.videolib.bgm;

import java.util.HashMap;
import java.util.Map;

/**
 * 云端使用资产的背景音乐，记录其节拍文件
 */
public class CloudBgmMusic {
    /**
     * Asset folder that holds every beat file in the table. The lookup adds it to the stored name,
     * so the table values are bare file names with no folder.
     */
    private static final String RHYTHM_PREFIX = "music/rhythm/";
    /**
     * Table from music file name to beat file name. The static block fills it once at class load,
     * and the shown code never changes it after that. The starting capacity of 10 is only a sizing
     * hint, because HashMap grows as entries are added. Keys must match the whole file name
     * exactly, including the "_SQ" suffix.
     */
    private static Map<String, String> sAssetsMusicInfo = new HashMap<>(10);

    static {
        // Entries are grouped by the prefix of their beat file name (warm, senti, uplifting,
        // merry, imposing, cute, explosive, winter, positive, fantasy, epic, mystery). The groups
        // only make the table easier to read and have no effect on lookup.
        sAssetsMusicInfo.put("44ae70196426c8ac25775372b6b2f4ca_SQ", "warmfresh_hyperbeat.txt");
        sAssetsMusicInfo.put("0723532e4b071bbf061fc16a16a7d523_SQ", "warmgentle_hyperbeat.txt");
        sAssetsMusicInfo.put("1f881fde24a6b6bd0a3920f9b669a10f_SQ", "warmescape_hyperbeat.txt");
        sAssetsMusicInfo.put("cbdab0cc331dc42ba0188499702a3032_SQ", "warmbeach_hyperbeat.txt");
        sAssetsMusicInfo.put("5b732c9a4712502b193ee2024f932327_SQ", "warmwater_hyperbeat.txt");

        sAssetsMusicInfo.put("d50610516ec80dfe48099a675eb373cd_SQ", "sentiabstract_hyperbeat.txt");
        sAssetsMusicInfo.put("82199d6229389305437d2de103e33ccb_SQ", "sentithoughts_hyperbeat.txt");
        sAssetsMusicInfo.put("fd8dabdfe171f3e3756860c54884f661_SQ", "sentiambient_hyperbeat.txt");

        sAssetsMusicInfo.put("b8bc8b014a9e8067705841983f157290_SQ", "upliftingbeauty_hyperbeat.txt");
        sAssetsMusicInfo.put("5323774f6bf42ff3b5595b5fc2cee607_SQ", "upliftingafter_hyperbeat.txt");
        sAssetsMusicInfo.put("7e7e5ff43e99fd73e76d23015bad67dd_SQ", "upliftingromantic_hyperbeat.txt");
        sAssetsMusicInfo.put("eab71c96ab955b8b0f4c8367ceb94e52_SQ", "upliftingemotions_hyperbeat.txt");
        sAssetsMusicInfo.put("6851b48c5f61693c1df801c33a084650_SQ", "upliftingmagic_hyperbeat.txt");
        sAssetsMusicInfo.put("f7d1a01617eb3f02edfcbe93e5417e79_SQ", "upliftingstart_hyperbeat.txt");
        sAssetsMusicInfo.put("1d831980cc61a7a3807d533372ef7f47_SQ", "upliftingsunny_hyperbeat.txt");
        sAssetsMusicInfo.put("9b5af8c85483e1c1da3b68333986cde3_SQ", "upliftingsnow_hyperbeat.txt");

        sAssetsMusicInfo.put("627e677989b21c73ad07845f4e514bed_SQ", "merryduty_hyperbeat.txt");
        sAssetsMusicInfo.put("a250db716fef91df7001a1eba6ffdcbc_SQ", "merryday_hyperbeat.txt");
        sAssetsMusicInfo.put("e89516da8f50b68e88f75d1607a38a54_SQ", "merryinspiration_hyperbeat.txt");
        sAssetsMusicInfo.put("77004119cfb7d62d418f937d12583c84_SQ", "merryfeeling_hyperbeat.txt");
        sAssetsMusicInfo.put("f21311e2e0151e8a3de5e6001b64984e_SQ", "merryukulele_hyperbeat.txt");
        sAssetsMusicInfo.put("e03ab251d8582f552702f74a61103cff_SQ", "merryway_hyperbeat.txt");
        sAssetsMusicInfo.put("626bab5e2bcf5ad77cf601eaf2c7db04_SQ", "merrymotivation_hyperbeat.txt");
        sAssetsMusicInfo.put("751afaec6e675f0c03d98ab57c8782d7_SQ", "merryfun_hyperbeat.txt");
        sAssetsMusicInfo.put("d87efdf0859c54b1279bf4702cd727c4_SQ", "merryjoy_hyperbeat.txt");
        sAssetsMusicInfo.put("7c419f3c7ac6ac7899da4ccaf503dab7_SQ", "merrywaltz_hyperbeat.txt");
        sAssetsMusicInfo.put("7268e582563d89a3a02f2d126827724d_SQ", "merryguitar_hyperbeat.txt");

        sAssetsMusicInfo.put("e4fa069fba8ff990c122b177b1378c47_SQ", "imposingfairytale_hyperbeat.txt");
        sAssetsMusicInfo.put("b7a355c35489940cafebce0331749d8d_SQ", "imposingfeverish_hyperbeat.txt");
        sAssetsMusicInfo.put("e9565e964ad6f14919dbdc74b06dfcf4_SQ", "imposinghero_hyperbeat.txt");
        sAssetsMusicInfo.put("1478a9b3392afa3e3d7c088a6bc25e13_SQ", "imposinginspiration_hyperbeat.txt");
        sAssetsMusicInfo.put("db4b73d815a9d9231dd1d2a614e72489_SQ", "imposingnoble_hyperbeat.txt");
        sAssetsMusicInfo.put("7e4cd19b41c7a6253cb5b200a0047139_SQ", "imposingsafari_hyperbeat.txt");
        sAssetsMusicInfo.put("a89eaac6666556d7ac5689e98e2138fc_SQ", "imposingtrial_hyperbeat.txt");

        sAssetsMusicInfo.put("90e40aa3bde16932447546ba3169c076_SQ", "cuterapide_hyperbeat.txt");
        sAssetsMusicInfo.put("4bf5f49a2de1a2b4920d3cf210949a0f_SQ", "cutefun_hyperbeat.txt");

        sAssetsMusicInfo.put("c7422e92fa98d53c0145c56d74d459b4_SQ", "explosivesport_hyperbeat.txt");
        sAssetsMusicInfo.put("fa96dfc9b0b1d64756f33bb21ca6ecb7_SQ", "explosivespeed_hyperbeat.txt");

        sAssetsMusicInfo.put("479655617060a2dcd6049139408b5bd9_SQ", "winterchristmas_hyperbeat.txt");

        sAssetsMusicInfo.put("ef0e72aee2869a60126d759245f27339_SQ", "positivebusiness_hyperbeat.txt");
        sAssetsMusicInfo.put("08ed3aca1f3cd8086fda23d03e72d8b4_SQ", "positivechinese_hyperbeat.txt");
        sAssetsMusicInfo.put("0e268b92748f68883c56d72cea8fe7c4_SQ", "positivecorporate_hyperbeat.txt");
        sAssetsMusicInfo.put("27caa8fdd6322278e311df20d32c1a7e_SQ", "positivehalloween_hyperbeat.txt");
        sAssetsMusicInfo.put("3445792f38357797b95501b4ad4b9cb6_SQ", "positivehappy_hyperbeat.txt");
        sAssetsMusicInfo.put("065fa62e3f7160ed4b990a0b30779892_SQ", "positivereal_hyperbeat.txt");
        sAssetsMusicInfo.put("464e90eb78fc7b49c2156bda55f682b1_SQ", "positivetrue_hyperbeat.txt");

        sAssetsMusicInfo.put("c84387076eec5a7fbaa6ebc3fb85a9bd_SQ", "fantasywaltz_hyperbeat.txt");

        sAssetsMusicInfo.put("59da7ed44b4a4729537788cf052640e9_SQ", "epicmiserere_hyperbeat.txt");

        sAssetsMusicInfo.put("16a066ae067a2fc5297586defdd25c90_SQ", "mysteryexpectation_hyperbeat.txt");
        sAssetsMusicInfo.put("d6c964e97271c37653e9243d1273d8dc_SQ", "mysteryoutcome_hyperbeat.txt");
    }

    /**
     * Package-private lookup used by FileBgm. The id is expected to be a bare file name such as
     * the result of File.getName, not a full path.
     */
    static String getAssetMusicHyperbeatFile(String id) {
        String file = sAssetsMusicInfo.get(id);
        // Unknown ids return null rather than the bare folder prefix. For example, the key mapped
        // to "warmfresh_hyperbeat.txt" yields "music/rhythm/warmfresh_hyperbeat.txt".
        return (file != null) ? (RHYTHM_PREFIX + file) : null;
    }
}
