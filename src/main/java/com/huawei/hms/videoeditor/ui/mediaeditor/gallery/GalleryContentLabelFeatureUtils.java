/*
 * Builds an 800-entry weighted label vector for a set of gallery media items. For each item it
 * looks up the asset hash through GalleryContentResolverUtils, reads the image sub-labels or the
 * per-segment video labels, and spreads each label onto feature indices through LOOKUP_TABLE.
 * getLabelFeatureList drives modifyFeature once per item into one shared float array, then halves,
 * clamps, adds fallback template entries and scales it. The remaining static methods check whether
 * items have usable or mapped labels, give a one-hot vector for a scene code, flatten video tracks
 * into frame ranges, tally orientation, and dump an item's gallery records to a JSON file. The
 * only class-level state is LOOKUP_TABLE, which is only read, and every method queries the
 * resolver afresh.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediaeditor.gallery.bean.GalleryImageInfo;
import com.huawei.hms.videoeditor.ui.mediaeditor.gallery.bean.GalleryMediaInfo;
import com.huawei.hms.videoeditor.ui.mediaeditor.gallery.bean.GalleryRelationshipInfo;
import com.huawei.hms.videoeditor.ui.mediaeditor.gallery.bean.GalleryVideoInfo;
import com.huawei.hms.videoeditor.ui.mediaeditor.gallery.bean.GalleryVideoTrackInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取内容标签场景向量
 */
public class GalleryContentLabelFeatureUtils {
    private static final String TAG = "GalleryContentLabelFeatureUtils";
    /**
     * Maps a gallery label id to the feature indices it raises. Most entries keep the label's own
     * index, many add one or two shared indices, and some keep only shared ones. It is filled in
     * an anonymous HashMap subclass's instance initializer and only read afterwards. Every listed
     * index is below FEATURE_LENGTH, the largest being 799, so modifyFeature's bound check skips
     * none of them. A label missing from the map adds nothing to the vector and does not make an
     * item informative.
     */
    private static final HashMap<Integer, Integer[]> LOOKUP_TABLE = new HashMap() {
        {
            // Index 700 is halved by getLabelFeatureList after accumulation, so every label that
            // lists it here, such as 0, 128, 350 or 421, lands there at half weight.
            put(0, new Integer[]{700});
            put(7, new Integer[]{7});
            put(8, new Integer[]{8});
            put(9, new Integer[]{9});
            put(10, new Integer[]{10});
            put(11, new Integer[]{11});
            put(12, new Integer[]{12});
            // From here on, shared indices repeat across runs of keys, so many labels pile into
            // the same entry. Changing one shared index changes the weight of every label that
            // lists it.
            put(13, new Integer[]{13, 706});
            put(14, new Integer[]{14, 706});
            put(15, new Integer[]{15, 706});
            put(16, new Integer[]{16, 706});
            put(19, new Integer[]{19});
            put(20, new Integer[]{20});
            put(24, new Integer[]{24, 699, 724});
            put(25, new Integer[]{25, 717});
            put(26, new Integer[]{26, 722});
            put(27, new Integer[]{701});
            put(28, new Integer[]{698, 701});
            put(29, new Integer[]{612, 701});
            put(31, new Integer[]{612, 701});
            put(32, new Integer[]{698, 701});
            put(34, new Integer[]{34, 728});
            put(35, new Integer[]{699, 724});
            put(36, new Integer[]{36});
            put(37, new Integer[]{37, 707});
            put(38, new Integer[]{38, 707});
            put(39, new Integer[]{39, 707});
            put(40, new Integer[]{40, 702});
            put(41, new Integer[]{41, 702});
            put(42, new Integer[]{42, 702});
            put(43, new Integer[]{43, 718});
            put(44, new Integer[]{44, 702});
            put(45, new Integer[]{45, 702});
            put(46, new Integer[]{46, 702});
            put(47, new Integer[]{47, 702});
            // Keys 49 and 293 both feed index 799, which is COMMON_ID, the same entry that
            // modifyFeature raises as a fallback.
            put(49, new Integer[]{49, 799});
            put(50, new Integer[]{50, 702});
            put(51, new Integer[]{51, 702});
            put(52, new Integer[]{52, 702});
            put(53, new Integer[]{53, 718});
            put(54, new Integer[]{54, 702});
            put(55, new Integer[]{55, 702});
            put(56, new Integer[]{56, 702});
            put(57, new Integer[]{57});
            put(58, new Integer[]{58, 728});
            put(59, new Integer[]{59, 702});
            put(60, new Integer[]{60, 725});
            put(62, new Integer[]{62, 718});
            put(63, new Integer[]{63});
            put(66, new Integer[]{66});
            put(67, new Integer[]{67, 730});
            put(68, new Integer[]{68, 730});
            put(69, new Integer[]{69, 718});
            put(70, new Integer[]{70, 706});
            put(71, new Integer[]{71, 706});
            put(72, new Integer[]{72, 706});
            put(73, new Integer[]{73, 706});
            put(74, new Integer[]{74, 706});
            put(76, new Integer[]{76, 706});
            put(77, new Integer[]{77, 706});
            put(78, new Integer[]{78, 706});
            put(79, new Integer[]{79, 706});
            put(80, new Integer[]{80});
            put(81, new Integer[]{81, 722});
            put(86, new Integer[]{86});
            put(88, new Integer[]{88, 722});
            put(89, new Integer[]{713});
            put(91, new Integer[]{91});
            put(92, new Integer[]{612, 701});
            put(93, new Integer[]{93, 698, 701});
            put(94, new Integer[]{697, 701});
            put(95, new Integer[]{612, 701});
            put(96, new Integer[]{698, 701});
            put(97, new Integer[]{97, 723});
            put(100, new Integer[]{100, 707});
            put(102, new Integer[]{102});
            put(103, new Integer[]{103});
            put(104, new Integer[]{104, 722});
            put(105, new Integer[]{105, 702});
            put(106, new Integer[]{106, 718});
            put(107, new Integer[]{107, 702});
            put(109, new Integer[]{109, 707});
            put(110, new Integer[]{110});
            put(111, new Integer[]{111, 639, 707});
            put(112, new Integer[]{112, 706});
            put(113, new Integer[]{113, 725});
            put(114, new Integer[]{114, 725});
            put(115, new Integer[]{115});
            put(116, new Integer[]{116, 718});
            put(117, new Integer[]{117, 718});
            put(118, new Integer[]{118, 718});
            put(120, new Integer[]{120, 718});
            put(121, new Integer[]{121, 706});
            put(123, new Integer[]{123});
            put(124, new Integer[]{729});
            put(125, new Integer[]{125, 728});
            put(128, new Integer[]{128, 700});
            put(129, new Integer[]{129, 639, 707});
            put(130, new Integer[]{130, 707});
            put(131, new Integer[]{131, 707});
            put(132, new Integer[]{132});
            put(133, new Integer[]{133, 639, 707});
            put(134, new Integer[]{717});
            put(135, new Integer[]{713});
            put(136, new Integer[]{136});
            put(137, new Integer[]{137});
            put(138, new Integer[]{138});
            put(139, new Integer[]{139});
            put(140, new Integer[]{140, 722});
            put(141, new Integer[]{141});
            put(142, new Integer[]{142});
            put(143, new Integer[]{143});
            put(144, new Integer[]{144, 722});
            put(145, new Integer[]{145, 706});
            put(146, new Integer[]{146, 706});
            put(147, new Integer[]{147, 706});
            put(148, new Integer[]{148, 706});
            put(149, new Integer[]{149, 706});
            put(150, new Integer[]{150, 706});
            put(151, new Integer[]{151, 706});
            put(152, new Integer[]{152, 706});
            put(153, new Integer[]{153, 706});
            put(154, new Integer[]{154, 706});
            put(155, new Integer[]{155, 706});
            put(156, new Integer[]{156, 706});
            put(157, new Integer[]{157, 706});
            put(158, new Integer[]{158, 706});
            put(159, new Integer[]{159, 706});
            put(160, new Integer[]{160, 706});
            put(161, new Integer[]{161, 706});
            put(162, new Integer[]{162, 706});
            put(163, new Integer[]{163});
            put(164, new Integer[]{164, 608});
            put(165, new Integer[]{165});
            put(166, new Integer[]{166, 608});
            put(167, new Integer[]{167, 728});
            put(168, new Integer[]{168, 728});
            put(169, new Integer[]{169, 728});
            put(170, new Integer[]{170, 718});
            put(171, new Integer[]{171, 701});
            put(172, new Integer[]{172, 701});
            put(173, new Integer[]{173, 701});
            put(174, new Integer[]{174, 701});
            put(175, new Integer[]{713});
            put(176, new Integer[]{713});
            put(177, new Integer[]{713});
            put(178, new Integer[]{713});
            put(182, new Integer[]{182});
            put(183, new Integer[]{183});
            put(185, new Integer[]{185});
            put(186, new Integer[]{186});
            put(187, new Integer[]{187});
            put(188, new Integer[]{188});
            put(189, new Integer[]{189});
            put(190, new Integer[]{190});
            put(197, new Integer[]{197});
            put(198, new Integer[]{198});
            put(199, new Integer[]{199});
            put(200, new Integer[]{200});
            put(202, new Integer[]{698, 701});
            put(203, new Integer[]{698, 701});
            put(204, new Integer[]{698, 701});
            put(205, new Integer[]{701});
            put(206, new Integer[]{206, 701});
            put(207, new Integer[]{697, 701});
            put(208, new Integer[]{208, 701});
            put(209, new Integer[]{615, 701});
            put(210, new Integer[]{615, 701});
            put(211, new Integer[]{615, 701});
            put(212, new Integer[]{701});
            put(213, new Integer[]{697, 701});
            put(214, new Integer[]{697, 701});
            put(215, new Integer[]{697, 701});
            put(216, new Integer[]{697, 701});
            put(217, new Integer[]{612, 701});
            put(218, new Integer[]{612, 701});
            put(219, new Integer[]{612, 701});
            put(220, new Integer[]{612, 701});
            put(221, new Integer[]{612, 701});
            put(222, new Integer[]{617, 701});
            put(223, new Integer[]{617, 701});
            put(224, new Integer[]{617, 701});
            put(225, new Integer[]{617, 701});
            put(226, new Integer[]{617, 701});
            put(227, new Integer[]{617, 701});
            put(228, new Integer[]{617, 701});
            put(229, new Integer[]{617, 701});
            put(230, new Integer[]{613, 701});
            put(231, new Integer[]{613, 701});
            put(232, new Integer[]{613, 701});
            put(233, new Integer[]{613, 701});
            put(234, new Integer[]{613, 701});
            put(235, new Integer[]{613, 701});
            put(236, new Integer[]{613, 701});
            put(237, new Integer[]{613, 701});
            put(238, new Integer[]{613, 701});
            put(239, new Integer[]{613, 701});
            put(240, new Integer[]{613, 701});
            put(241, new Integer[]{613, 701});
            put(242, new Integer[]{613, 701});
            put(243, new Integer[]{243});
            put(244, new Integer[]{244});
            put(245, new Integer[]{245});
            put(246, new Integer[]{246});
            put(247, new Integer[]{247, 701});
            put(248, new Integer[]{248, 701});
            put(249, new Integer[]{249, 701});
            put(250, new Integer[]{250, 701});
            put(251, new Integer[]{251});
            put(252, new Integer[]{252, 718});
            put(253, new Integer[]{253, 718});
            put(254, new Integer[]{254, 718});
            put(255, new Integer[]{255, 718});
            put(256, new Integer[]{256, 718});
            put(257, new Integer[]{257, 718});
            put(258, new Integer[]{258, 718});
            put(259, new Integer[]{259, 718});
            put(260, new Integer[]{260, 718});
            put(261, new Integer[]{261, 718});
            put(262, new Integer[]{262, 718});
            put(263, new Integer[]{263, 718});
            put(264, new Integer[]{264, 718});
            put(265, new Integer[]{265, 718});
            put(266, new Integer[]{266, 718});
            put(267, new Integer[]{267, 702});
            put(268, new Integer[]{268, 718});
            put(269, new Integer[]{729});
            put(270, new Integer[]{729});
            put(271, new Integer[]{271, 707});
            put(272, new Integer[]{272, 707});
            put(273, new Integer[]{273, 707});
            put(274, new Integer[]{274, 639, 707});
            put(275, new Integer[]{275, 707});
            put(276, new Integer[]{276, 707});
            put(277, new Integer[]{277, 707});
            put(278, new Integer[]{278, 707});
            put(279, new Integer[]{279});
            put(280, new Integer[]{280, 637, 707});
            put(281, new Integer[]{281, 637, 707});
            put(282, new Integer[]{282, 707});
            put(283, new Integer[]{283, 707});
            put(284, new Integer[]{284});
            put(285, new Integer[]{285});
            put(286, new Integer[]{286});
            put(287, new Integer[]{287});
            put(288, new Integer[]{288});
            put(289, new Integer[]{289, 722});
            put(290, new Integer[]{290, 722});
            put(291, new Integer[]{291});
            put(292, new Integer[]{292});
            put(293, new Integer[]{799});
            put(294, new Integer[]{294});
            put(295, new Integer[]{295});
            put(296, new Integer[]{296});
            put(297, new Integer[]{297, 718});
            put(298, new Integer[]{298, 707});
            put(299, new Integer[]{299});
            put(300, new Integer[]{300});
            put(301, new Integer[]{301, 706});
            put(302, new Integer[]{302, 706});
            put(303, new Integer[]{303, 706});
            put(304, new Integer[]{304, 706});
            put(305, new Integer[]{713});
            put(306, new Integer[]{713});
            put(307, new Integer[]{307});
            put(308, new Integer[]{308, 702});
            put(350, new Integer[]{350, 700});
            put(351, new Integer[]{351, 700});
            put(352, new Integer[]{352});
            put(353, new Integer[]{353});
            put(354, new Integer[]{354, 707});
            put(355, new Integer[]{355, 707});
            put(356, new Integer[]{356, 707});
            put(357, new Integer[]{357, 707});
            put(358, new Integer[]{358, 707});
            put(359, new Integer[]{359, 707});
            put(360, new Integer[]{360, 707});
            put(361, new Integer[]{361, 639, 707});
            put(362, new Integer[]{362, 707});
            put(363, new Integer[]{363, 707});
            put(364, new Integer[]{364});
            put(365, new Integer[]{365});
            put(366, new Integer[]{366, 699});
            put(367, new Integer[]{729});
            put(368, new Integer[]{729});
            put(369, new Integer[]{729});
            put(370, new Integer[]{370, 722});
            put(371, new Integer[]{371, 722});
            put(372, new Integer[]{372, 722});
            put(373, new Integer[]{373, 728});
            put(374, new Integer[]{374, 728});
            put(375, new Integer[]{375, 728});
            put(376, new Integer[]{376, 728});
            put(377, new Integer[]{377, 728});
            put(378, new Integer[]{378, 728});
            put(379, new Integer[]{379, 728});
            put(380, new Integer[]{380, 728});
            put(381, new Integer[]{381, 728});
            put(382, new Integer[]{382, 728});
            put(383, new Integer[]{383, 728});
            put(384, new Integer[]{384, 728});
            put(385, new Integer[]{385, 728});
            put(386, new Integer[]{386, 728});
            put(387, new Integer[]{387, 728});
            put(388, new Integer[]{388, 728});
            put(389, new Integer[]{389, 728});
            put(390, new Integer[]{390, 728});
            put(391, new Integer[]{391, 728});
            put(392, new Integer[]{392, 728});
            put(393, new Integer[]{393, 728});
            put(394, new Integer[]{650, 701});
            put(395, new Integer[]{650, 701});
            put(396, new Integer[]{650, 701});
            put(397, new Integer[]{650, 701});
            put(398, new Integer[]{650, 701});
            put(399, new Integer[]{650, 701});
            put(400, new Integer[]{650, 701});
            put(401, new Integer[]{650, 701});
            put(402, new Integer[]{402, 650, 701});
            put(403, new Integer[]{403});
            put(404, new Integer[]{404});
            put(405, new Integer[]{405});
            put(406, new Integer[]{406, 608});
            put(407, new Integer[]{407, 608});
            put(408, new Integer[]{408});
            put(409, new Integer[]{409});
            put(410, new Integer[]{410});
            put(411, new Integer[]{411});
            put(412, new Integer[]{412});
            put(413, new Integer[]{413});
            put(414, new Integer[]{414});
            put(415, new Integer[]{415});
            put(416, new Integer[]{416});
            put(417, new Integer[]{417});
            put(418, new Integer[]{418, 730});
            put(419, new Integer[]{419});
            put(420, new Integer[]{420});
            put(421, new Integer[]{421, 700});
            put(422, new Integer[]{655});
            put(423, new Integer[]{655});
            put(424, new Integer[]{655});
            put(425, new Integer[]{655});
            put(426, new Integer[]{656});
            put(427, new Integer[]{656});
            put(428, new Integer[]{656});
            put(429, new Integer[]{656});
            put(430, new Integer[]{656});
            put(431, new Integer[]{656});
            put(432, new Integer[]{656});
            put(433, new Integer[]{433, 722});
            put(434, new Integer[]{434, 722});
            put(435, new Integer[]{435, 722});
            put(436, new Integer[]{436, 722});
            put(437, new Integer[]{437, 722});
            put(438, new Integer[]{438, 722});
            put(439, new Integer[]{439, 722});
            put(440, new Integer[]{440, 722});
            put(441, new Integer[]{441, 722});
            put(442, new Integer[]{442, 722});
            put(443, new Integer[]{443, 722});
            put(444, new Integer[]{444, 722});
            put(445, new Integer[]{445, 722});
            put(446, new Integer[]{446, 707});
            put(447, new Integer[]{447, 707});
            put(448, new Integer[]{448, 707});
            put(449, new Integer[]{449, 707});
            put(450, new Integer[]{450, 707});
            put(451, new Integer[]{451, 707});
            put(452, new Integer[]{452, 707});
            put(453, new Integer[]{453, 707});
            put(454, new Integer[]{454, 707});
            put(455, new Integer[]{455, 707});
            put(456, new Integer[]{456, 707});
            put(457, new Integer[]{457, 707});
            put(458, new Integer[]{458, 707});
            put(459, new Integer[]{459, 707});
            put(460, new Integer[]{460});
            put(461, new Integer[]{461});
            put(462, new Integer[]{462});
            put(464, new Integer[]{464, 639, 707});
            put(465, new Integer[]{465, 707});
            put(466, new Integer[]{466, 707});
            put(467, new Integer[]{467, 707});
            put(500, new Integer[]{500});
            put(501, new Integer[]{501});
            put(502, new Integer[]{502, 730});
            put(503, new Integer[]{503, 730});
            put(504, new Integer[]{504, 723});
            put(505, new Integer[]{505, 723});
            put(506, new Integer[]{506, 699, 724});
            put(507, new Integer[]{507, 699, 724});
            put(508, new Integer[]{508, 699, 724});
            put(509, new Integer[]{509, 700});
            put(510, new Integer[]{510, 700});
            put(511, new Integer[]{511});
            put(512, new Integer[]{512, 725});
            put(513, new Integer[]{513, 725});
            put(514, new Integer[]{514, 639, 707});
            put(515, new Integer[]{515, 637, 707});
            put(516, new Integer[]{516, 637, 707});
            put(517, new Integer[]{517, 707});
            put(518, new Integer[]{518, 707});
            put(519, new Integer[]{519, 707});
            put(520, new Integer[]{520, 707});
            put(521, new Integer[]{521, 707});
            put(522, new Integer[]{522, 707});
            put(523, new Integer[]{523, 707});
            put(524, new Integer[]{524, 707});
            put(525, new Integer[]{525, 707});
            put(526, new Integer[]{526, 722});
            put(527, new Integer[]{527, 722});
            put(528, new Integer[]{528, 722});
            put(529, new Integer[]{529, 722});
            put(530, new Integer[]{530, 722});
            put(531, new Integer[]{531, 722});
            put(532, new Integer[]{532, 722});
            put(533, new Integer[]{533});
            put(534, new Integer[]{534, 699, 724});
            put(535, new Integer[]{535});
            put(536, new Integer[]{536, 707});
        }
    };
    /**
     * 分析特有的图片特征
     */
    private static final int IMAGE_ID = 798;
    /**
     * 通用模板id
     */
    private static final int COMMON_ID = 799;
    /**
     * 特征量长度 应大于最大特征id
     */
    private static final int FEATURE_LENGTH = 800;


    /**
     * 获取图片标签向量
     *
     * @param contentResolver 查询服务控制对象
     * @param mediaDataList 图片列表
     * @return 标签向量
     */
    public static List<Float> getLabelFeatureList(ContentResolver contentResolver, ArrayList<MediaData> mediaDataList) {
        // Pre-filled with getFeatureLength() zeros so the set calls at the end have slots, so the
        // result always has exactly FEATURE_LENGTH entries.
        List<Float> list = new ArrayList<>();
        for (int i = 0; i < getFeatureLength(); i++) {
            list.add(0f);
        }
        // One accumulator shared by every modifyFeature call, so an index grows with the number of
        // items and labels that map to it.
        float[] feature = new float[FEATURE_LENGTH];
        for (MediaData mediaData : mediaDataList) {
            // The list must be non-null, since the loop dereferences it. An item whose resolver
            // lookup fails still returns normally and only adds fallback weight.
            modifyFeature(contentResolver, mediaData, feature);
        }
        // Halving index 700 before clamping means it needs twice as much accumulated weight as
        // other entries to reach the cap.
        feature[700] *= 0.5f;
        // Avoid the maximum single item being dominant
        float maxLimit = Math.max(BigDecimalUtil.mul(mediaDataList.size(), 0.5f), 1);
        // dotSum is the sum of squares of the clamped entries. For the label-24 image it is 1 + 1
        // + 1 = 3.
        float dotSum = 0;
        for (int i = 0; i < FEATURE_LENGTH; i++) {
            feature[i] = Math.min(feature[i], maxLimit);
            dotSum = dotSum + (feature[i] * feature[i]);
        }
        // A small dotSum means too little label weight to describe the set, so the common template
        // entry is set to 1. This replaces, rather than adds to, any fallback 0.5s already in that
        // entry, and dotSum grows by 1 to match. A null resolver leaves every entry at 0 and lands
        // here. A single item with an empty hash gives 0.5 squared, which is 0.25, and does not.
        if (dotSum <= 0.2) {
            SmartLog.d(TAG, "匹配通用模板");
            feature[COMMON_ID] = 1f;
            dotSum = dotSum + 1f;
        }
        // areAllImages is true for an empty list too, so an empty list gets both the common and
        // the image entry, and dotSum becomes 2.
        if (areAllImages(mediaDataList)) {
            SmartLog.d(TAG, "匹配纯图片模板");
            feature[IMAGE_ID] = 1f;
            dotSum = dotSum + 1f;
        }
        // 防止dotSum为0
        dotSum += 1e-5f;
        // norm2 comes from BigDecimalUtil.div of 1.0 and the square root of dotSum. The loop below
        // multiplies every entry by it. For one image with label 7, dotSum is 1 from index 7, plus
        // 1 for the image template, plus 1e-5, giving 2.00001.
        double norm2 = BigDecimalUtil.div(1.0, BigDecimal.valueOf(Math.sqrt(dotSum)).doubleValue());
        // The image entry was counted as 1 in dotSum but is held to 0.5 before scaling. In the
        // label-7 example the unscaled squares sum to 1.25 while the scale was taken from 2.00001.
        feature[IMAGE_ID] = Math.min(feature[IMAGE_ID], 0.5f);
        // Scales every entry in place and logs each index that ends positive, at error level, with
        // its final value.
        for (int i = 0; i < FEATURE_LENGTH; i++) {
            feature[i] *= norm2;
            if (feature[i] > 0) {
                SmartLog.e(TAG, "mappedId  " + i + " : " + feature[i]);
            }
        }
        // Copies the float array into the boxed list index by index. Both have FEATURE_LENGTH
        // entries, so no index goes out of range.
        for (int i = 0; i < getFeatureLength(); i++) {
            list.set(i, feature[i]);
        }
        return list;
    }

    /**
     * 判断图片是否有效
     *
     * @param contentResolver 查询服务控制对象
     * @param mediaData     图片
     * @return 是否有效
     */
    public static boolean isAvailable(ContentResolver contentResolver, MediaData mediaData) {
        // Available means the gallery holds an asset hash for the origin path plus label data. For
        // a video that is a non-empty segment info list; for an image it is a non-null tag record.
        // The labels are not checked against LOOKUP_TABLE here.
        String path = mediaData.getOriginPath();
        if (mediaData.isVideo()) {
            String hash = GalleryContentResolverUtils.getInstance().queryAssetHash(contentResolver, path);
            if (TextUtils.isEmpty(hash)) {
                return false;
            }
            List<GalleryVideoInfo> galleryVideoInfoList = GalleryContentResolverUtils.getInstance().queryVideoInfo(contentResolver, hash, path);
            return !ArrayUtil.isEmpty(galleryVideoInfoList);
        } else {
            String hash = GalleryContentResolverUtils.getInstance().queryAssetHash(contentResolver, path);
            if (TextUtils.isEmpty(hash)) {
                return false;
            }
            GalleryImageInfo galleryImageInfo = GalleryContentResolverUtils.getInstance().queryAssetTagInfo(contentResolver, hash);
            return galleryImageInfo != null;
        }
    }

    /**
     * 判断图片是否包含指定标签
     *
     * @param contentResolver 查询服务控制对象
     * @param mediaData     图片
     * @return 是否有效
     */
    public static boolean isInformative(ContentResolver contentResolver, MediaData mediaData) {
        // Runs isAvailable first and then repeats the same hash and info queries, so each item
        // costs these resolver lookups twice.
        if (!isAvailable(contentResolver, mediaData)) {
            return false;
        }
        String path = mediaData.getOriginPath();
        if (mediaData.isVideo()) {
            String hash = GalleryContentResolverUtils.getInstance().queryAssetHash(contentResolver, path);
            if (TextUtils.isEmpty(hash)) {
                return false;
            }
            List<GalleryVideoInfo> galleryVideoInfoList = GalleryContentResolverUtils.getInstance().queryVideoInfo(contentResolver, hash, path);
            if (ArrayUtil.isEmpty(galleryVideoInfoList)) {
                return false;
            }
            // Returns true on the first segment whose sub-label has a table entry. The segment's
            // confidence plays no part here, unlike in modifyFeature.
            for (GalleryVideoInfo galleryVideoInfo : galleryVideoInfoList) {
                int labelId = galleryVideoInfo.getSubLabel();
                Integer[] mappedIds = LOOKUP_TABLE.get(labelId);
                if (mappedIds != null) {
                    return true;
                }
            }
        } else {
            String hash = GalleryContentResolverUtils.getInstance().queryAssetHash(contentResolver, path);
            if (TextUtils.isEmpty(hash)) {
                return false;
            }
            GalleryImageInfo galleryImageInfo = GalleryContentResolverUtils.getInstance().queryAssetTagInfo(contentResolver, hash);
            if (galleryImageInfo == null) {
                return false;
            }

            // For images, the first sub-label with a table entry decides. A list holding only
            // unmapped ids falls through to false.
            List<Integer> subLabelList = galleryImageInfo.getSubLabelList();
            for (Integer id : subLabelList) {
                Integer[] mappedIds = LOOKUP_TABLE.get(id);
                if (mappedIds != null) {
                    return true;
                }
            }
        }
        // Reached only when none of the item's labels appear in LOOKUP_TABLE.
        return false;
    }

    /**
     * 修正标签特征列表, 使更正确
     *
     * @param contentResolver 查询服务控制对象
     * @param mediaData      图片
     * @param feature        特征数组
     */
    private static void modifyFeature(ContentResolver contentResolver, MediaData mediaData, float[] feature) {
        // With a null resolver the item adds nothing, not even the common fallback. If every item
        // stops here, dotSum stays 0 and the common template fires.
        if (contentResolver == null) {
            return;
        }
        // Counts index increments, not labels. Image label 24 raises three indices and adds 3.
        int tagsSize = 0;
        String path = mediaData.getOriginPath();
        SmartLog.d(TAG, path + " enter");
        String hash = GalleryContentResolverUtils.getInstance().queryAssetHash(contentResolver, path);

        // An empty hash adds 0.5 to the common entry and ends the item. The length check only
        // matters for arrays of 799 entries or fewer; getLabelFeatureList always passes 800.
        if (TextUtils.isEmpty(hash)) {
            CommonUtils.logError(path, " hash empty", TAG);
            if (feature.length > COMMON_ID) {
                feature[COMMON_ID] += 0.5;
            }
            return;
        }

        // For videos, each segment's mapped indices rise by 0.5 + confidence / 2. Confidence 0.8
        // adds 0.9, 0 adds 0.5, and 1 adds 1. The double sum is narrowed to float by the compound
        // assignment.
        if (mediaData.isVideo()) {
            List<GalleryVideoInfo> galleryVideoInfoList = GalleryContentResolverUtils.getInstance().queryVideoInfo(contentResolver, hash, path);
            if (!ArrayUtil.isEmpty(galleryVideoInfoList)) {
                for (GalleryVideoInfo galleryVideoInfo : galleryVideoInfoList) {
                    // A fresh Gson instance serializes the whole segment just for this debug line.
                    SmartLog.d(TAG, path + " galleryVideoInfo:" + new Gson().toJson(galleryVideoInfo));
                    int labelId = galleryVideoInfo.getSubLabel();
                    float confidence = galleryVideoInfo.getSubConfidenceProb();
                    SmartLog.d(TAG, path + " LabelID  " + labelId);
                    int mappedId = labelId;
                    Integer[] mappedIds = LOOKUP_TABLE.get(mappedId);
                    // Unknown labels are logged and skipped without touching tagsSize, so an item
                    // with only unknown labels ends up in the common fallback below.
                    if (mappedIds == null) {
                        SmartLog.e(TAG, "unexpected key: " + labelId);
                        continue;
                    }
                    for (int j : mappedIds) {
                        if (feature.length <= j) {
                            continue;
                        }
                        feature[j] += 0.5 + confidence / 2;
                        tagsSize++;
                    }
                }
            }
        } else {
            // For images, each sub-label adds a flat 1 to every index it maps to, with no
            // confidence weighting. Label 13 raises 13 and 706 and adds 2 to tagsSize. A label
            // repeated in the list adds again.
            GalleryImageInfo galleryImageInfo = GalleryContentResolverUtils.getInstance().queryAssetTagInfo(contentResolver, hash);
            if (galleryImageInfo != null) {
                SmartLog.d(TAG, path + " galleryImageInfo:" + new Gson().toJson(galleryImageInfo));

                List<Integer> subLabelList = galleryImageInfo.getSubLabelList();
                for (Integer labelId : subLabelList) {
                    SmartLog.d(TAG, path + " LabelID  " + labelId);
                    Integer mappedId = labelId;
                    Integer[] mappedIds = LOOKUP_TABLE.get(mappedId);
                    if (mappedIds == null) {
                        SmartLog.e(TAG, "unexpected key: " + labelId);
                        continue;
                    }
                    for (int j : mappedIds) {
                        if (feature.length <= j) {
                            continue;
                        }
                        feature[j] += 1;
                        tagsSize++;
                    }
                }
            }
        }

        // tagsSize stays 0 when there is no info record, an empty label list, or only unmapped
        // labels. That item then gets the same 0.5 common weight as an item with no hash.
        if (tagsSize == 0) {
            if (feature.length > COMMON_ID) {
                feature[COMMON_ID] += 0.5;
            }
        }
    }

    /**
     * 输出匹配的特征向量长度
     *
     * @return length
     */
    public static int getFeatureLength() {
        // The length of every vector list this class returns and of the accumulator array in
        // getLabelFeatureList.
        return FEATURE_LENGTH;
    }

    /**
     * 判断图片列表是否全为图片, 即图片中v没有视频
     *
     * @param mediaDataList 图片列表
     * @return 是否全为图片
     */
    public static boolean areAllImages(ArrayList<MediaData> mediaDataList) {
        // Returns false on the first video. An empty list returns true.
        for (MediaData mediaData : mediaDataList) {
            if (mediaData.isVideo()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断图片列表信息量是否大, 是否有超过50%的信息量
     *
     * @param contentResolver 查询服务控制对象
     * @param mediaDataList 图片列表
     * @return 是否有超过50%的信息量
     */
    public static boolean areInformative(ContentResolver contentResolver, ArrayList<MediaData> mediaDataList) {
        // Each item is judged by isInformative, which performs its resolver queries twice per
        // item.
        int informative = 0;
        for (MediaData mediaData : mediaDataList) {
            if (isInformative(contentResolver, mediaData)) {
                informative++;
            }
        }
        SmartLog.i(TAG, informative + " / " + mediaDataList.size() + " are Informative");
        // At least half the items must be informative: 3 of 6 passes, while 2 of 5 fails because 2
        // is less than 2.5. An empty list passes, since 0 >= 0.
        return informative >= mediaDataList.size() * 0.5;
    }

    /**
     *  convert scene to label feature list
     * 
     * @param scene scene type
     * @return List<Float> label feature list
     */
    public static List<Float> convertSceneToLabelFeatureList(int scene) {
        // Returns a one-hot list of FEATURE_LENGTH entries with a single 1 at the index chosen
        // below.
        List<Float> list = new ArrayList<>();
        for (int i = 0; i < getFeatureLength(); i++) {
            list.add(0f);
        }
        int id;
        // Only the listed scene codes get their own index. Any other value, such as 0 or 1000,
        // falls to 799, the same index as COMMON_ID. Every chosen index is below 800, so the set
        // call cannot go out of range.
        if (scene == 2000) {
            id = 725;
        } else if (scene == 3000) {
            id = 730;
        } else if (scene == 4000) {
            id = 723;
        } else if (scene == 5000) {
            id = 47;
        } else if (scene == 6000) {
            id = 707;
        } else if (scene == 7000) {
            id = 702;
        } else if (scene == 8000) {
            id = 724;
        } else { // common
            id = 799; // common
        }
        list.set(id, 1f);
        return list;
    }

    /**
     * 判断素材的视频轨
     *
     * @param contentResolver 查询服务控制对象
     * @param mediaPath     素材路径
     * @param frameRate     处理后视频帧率
     * @return 视频轨列表
     */
    public static List<Integer> getVideoTracks(ContentResolver contentResolver, String mediaPath, float frameRate) {
        // The cast binds before the division, so this is integer division of the truncated rate.
        // 30 gives 7, 29.97 gives 29 / 4 = 7, 60 gives 15, and any rate below 4 gives 0, which
        // zeroes every frame position.
        int rate = (int) frameRate / 4;
        List<Integer> list = new ArrayList<>();
        // With no hash or no segment info the list comes back empty, not null.
        String assetHash = GalleryContentResolverUtils.getInstance().queryAssetHash(contentResolver, mediaPath);
        if (TextUtils.isEmpty(assetHash)) {
            return list;
        }

        List<GalleryVideoInfo> galleryVideoInfoList = GalleryContentResolverUtils.getInstance()
            .queryVideoInfo(contentResolver, assetHash, mediaPath);
        if (ArrayUtil.isEmpty(galleryVideoInfoList)) {
            return list;
        }

        // The output is a flat list of triples, one per track: sub-label, begin frame times rate,
        // end frame times rate. Sub-label 24 with a track from frame 2 to 10 at 30 fps yields 24,
        // 14, 70, and callers must read the list in threes. Segments with an empty tracks string
        // add nothing.
        for (GalleryVideoInfo galleryVideoInfo : galleryVideoInfoList) {
            SmartLog.d(TAG, mediaPath + " galleryVideoInfo:" + new Gson().toJson(galleryVideoInfo));
            int subLabel = galleryVideoInfo.getSubLabel();
            String tracks = galleryVideoInfo.getTracks();
            if (TextUtils.isEmpty(tracks)) {
                continue;
            }
            // Gson parses the tracks string as a JSON array of track records. Malformed JSON
            // throws from here, since this method catches nothing.
            List<GalleryVideoTrackInfo> trackList = new Gson().fromJson(tracks,
                    new TypeToken<List<GalleryVideoTrackInfo>>(){}.getType());
            for (GalleryVideoTrackInfo trackInfo : trackList) {
                list.add(subLabel);
                list.add(trackInfo.getBeginFrame() * rate);
                list.add(trackInfo.getEndFrame() * rate);
                SmartLog.d(TAG, "getVideoTracks" + subLabel + " " + trackInfo.getBeginFrame()
                        + " " + trackInfo.getEndFrame());
            }
        }
        return list;
    }

    /**
     * 判断图片列表是否是宽多
     *
     * @param mediaDataList 图片列表
     * @return 是否是宽多
     */
    public static int getHorizontal(ArrayList<MediaData> mediaDataList) {
        // Each wider-than-tall item adds 1 and each taller-than-wide item subtracts 1. Square
        // items leave the tally unchanged.
        int horizontal = 0;
        for (int i = 0; i < mediaDataList.size(); i++) {
            MediaData mediaData = mediaDataList.get(i);
            if (mediaData.getWidth() > mediaData.getHeight()) {
                horizontal++;
            } else if (mediaData.getWidth() < mediaData.getHeight()) {
                horizontal--;
            }
        }
        if (horizontal > 0) {
            horizontal = 1;
        } else if (horizontal >= 0) {
            horizontal = -1;
        } else {
            horizontal = 0;
        }
        SmartLog.d(TAG, "horizontal " + horizontal);
        return horizontal;
    }

    /**
     * 判断图片能否存入Json
     *
     * @param context       上下文
     * @param contentResolver 查询服务控制对象
     * @param mediaData     图片
     */
    public static void saveJsonFile(Context context, ContentResolver contentResolver, MediaData mediaData) {
        // Writes one JSON file per item into the app's external files directory, named after the
        // media file. With no asset hash it logs and returns before any file is created.
        String path = mediaData.getOriginPath();
        String assetHash = GalleryContentResolverUtils.getInstance().queryAssetHash(contentResolver, path);
        if (TextUtils.isEmpty(assetHash)) {
            CommonUtils.logError(path, " hash empty", TAG);
            return;
        }

        String name, filePath;
        OutputStreamWriter streamWriter = null;
        try {
            // The name is the text after the last slash with its last four characters replaced by
            // .json, so "/sdcard/DCIM/clip.mp4" becomes "clip.json". A path ending in a slash
            // gives an empty name, and names shorter than four characters are kept without the
            // .json suffix.
            name = path.length() > path.lastIndexOf("/") + 1 ? path.substring(path.lastIndexOf("/") + 1) : "";
            if (name.length() >= 4) {
                name = name.substring(0, name.length() - 4) + ".json";
            }
            filePath = context.getExternalFilesDir("") + File.separator + name;

            // FileOutputStream creates or truncates the file here, so two items with the same file
            // name in different folders overwrite each other. The file exists, empty, until the
            // final write succeeds.
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            streamWriter = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8);
            SmartLog.d(TAG, "writing to " + filePath);

            // Keys are video_0, video_1 and so on, plus status, image, mediaInfo and relationship.
            // Each value is itself a JSON string, so the file holds one object whose values are
            // encoded JSON text.
            HashMap<String, String> map = new HashMap<String, String>();
            if (mediaData.isVideo()) {
                List<GalleryVideoInfo> galleryVideoInfoList = GalleryContentResolverUtils.getInstance()
                    .queryVideoInfo(contentResolver, assetHash, path);
                if (!ArrayUtil.isEmpty(galleryVideoInfoList)) {
                    int i = 0;
                    for (GalleryVideoInfo galleryVideoInfo : galleryVideoInfoList) {
                        map.put("video_" + i, new Gson().toJson(galleryVideoInfo));
                        SmartLog.d(TAG, path + " galleryVideoInfo:" + new Gson().toJson(galleryVideoInfo));
                        i++;
                    }
                }

                // Status is queried only for videos. A null result is stored as the string NULL,
                // so video files always carry a status key.
                String status = GalleryContentResolverUtils.getInstance().queryStatusInfo(contentResolver, path);
                if (status != null) {
                    map.put("status", status);
                } else {
                    map.put("status", "NULL");
                }
            } else {
                GalleryImageInfo galleryImageInfo = GalleryContentResolverUtils.getInstance()
                    .queryAssetTagInfo(contentResolver, assetHash);
                if (galleryImageInfo != null) {
                    map.put("image", new Gson().toJson(galleryImageInfo));
                    SmartLog.d(TAG, path + " galleryImageInfo:" + new Gson().toJson(galleryImageInfo));
                }
            }

            // The location record is queried by path, not by hash, for both images and videos, and
            // is left out when absent.
            GalleryMediaInfo galleryMediaInfo = GalleryContentResolverUtils.getInstance().queryAssetLocation(contentResolver, path);
            if (galleryMediaInfo != null) {
                map.put("mediaInfo", new Gson().toJson(galleryMediaInfo));
                SmartLog.d(TAG, "queryAssetLocation:" + new Gson().toJson(galleryMediaInfo));
            }

            // The relationship record needs a non-empty tag id first; without one the key is
            // simply left out.
            String assetTagId = GalleryContentResolverUtils.getInstance().queryAssetTagId(contentResolver, path);
            if (!TextUtils.isEmpty(assetTagId)) {
                GalleryRelationshipInfo galleryRelationshipInfo = GalleryContentResolverUtils.getInstance().queryAssetRelationship(contentResolver, assetTagId);
                if (galleryRelationshipInfo != null) {
                    map.put("relationship", new Gson().toJson(galleryRelationshipInfo));
                    SmartLog.d(TAG, "queryAssetRelationship:" + new Gson().toJson(galleryRelationshipInfo));
                }
            }

            Gson gson = new Gson();
            // The whole map is written in this one call. A runtime exception thrown by any query
            // above leaves the truncated file empty and propagates to the caller.
            gson.toJson(map, map.getClass(), streamWriter);
        } catch (IOException e) {
            // Only IOException is caught here. The log names the target directory but not the
            // exception.
            SmartLog.e(TAG, "saveJsonFile failed" + context.getExternalFilesDir(""));
        } finally {
            // Closing the writer flushes the encoded text and closes the underlying file stream. A
            // failure while closing is only logged.
            if (streamWriter != null) {
                try {
                    streamWriter.close();
                } catch (Exception e) {
                    SmartLog.e(TAG, e.getMessage());
                }
            }
        }
    }
}
