/*
 * Shows a help page of detailed instructions for declaring a new vehicle, rendered as static HTML
 * inside a WebView. onCreate sets up the toolbar with an up arrow, picks the Vietnamese or English
 * text from the current app language, and loads it once. The up arrow closes the activity through
 * onOptionsItemSelected.
 */
package vn.garraren.app.adsungps.feature.taomoixe;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.language.LanguageUtils;
import vn.garraren.app.adsungps.util.Utils;

public class HelpActivity extends BaseActivity {
    /**
     * Renders the help HTML and is looked up in onCreate only after setContentView, since before
     * that the view does not exist.
     */
    WebView webHtml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_taoxe);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title comes from the help string resource through Utils rather than from the
        // activity label.
        toolbar.setTitle(Utils.getStringResourceById(R.string.title_activity_help));
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, because the toolbar-backed action bar exists only after
        // that call. The up arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webHtml = findViewById(R.id.wv_content);

        webHtml.getSettings().setJavaScriptEnabled(true);
        // UTF-8 matches the Vietnamese text, which mixes accented characters with HTML entities.
        webHtml.getSettings().setDefaultTextEncodingName("utf-8");
        // Only the exact language code "vi" selects the Vietnamese text; every other language,
        // including one without its own help text, gets the English block. The two blocks differ
        // in markup. The Vietnamese one uses an ordered list with a nested bullet list, while the
        // English one uses numbered paragraphs with bold spans.
        String html = (LanguageUtils.getCurrentLanguage().getCode().equals("vi") ? "<div class=\"panel panel-primary\" ng-show=\"accessLevel\">\n" +
                "<div class=\"panel-heading\">HƯỚNG DẪN CHI TIẾT</div>\n" +
                "<div class=\"panel-body\">\n" +
                "<ol>\n" +
                "<li>Chỉ những <strong>user được geotrack cấp quyền khai b&aacute;o</strong>&nbsp;mới sử dụng được t&iacute;nh năng n&agrave;y</li>\n" +
                "<li>Một số serial chỉ được<strong> khai b&aacute;o 1 lần duy nhất</strong> từ &ldquo; C&ocirc;ng ty chuyển Thiết bị&rdquo;(C&ocirc;ng ty Test đ&atilde; được geotrack add sẵnthiết bị) đến 1 &ldquo;C&ocirc;ng ty nhận thiết bị&rdquo; v&agrave;<strong> kh&ocirc;ng c&oacute; quyền chuyển ngược lại</strong>. Trường hợp lỡ Khai b&aacute;o sai C&ocirc;ng ty xin vui l&ograve;ng li&ecirc;n hệ geotrack (0123.456789) để được hỗ trợ xử l&yacute;.</li>\n" +
                "<li>Đối với những xe c&oacute; lắp Nhi&ecirc;n liệu, camera xin vui l&ograve;ng li&ecirc;n hệ trực tiếp với geotrack (0123.456789) để khai b&aacute;o v&agrave; lập tr&igrave;nh Nhi&ecirc;n liệu hoặc camera</li>\n" +
                "<li>Thiết bị sau khi khai b&aacute;o trong v&ograve;ng 48h phải được geotrack x&aacute;c nhận th&igrave; mới tiếp tục hoạt động được . Trường hợp cần điều chỉnh th&ocirc;ng tin xin li&ecirc;n hệ geotrack (0123.456789) để xử l&yacute; .</li>\n" +
                "<li>Nhập th&ocirc;ng tin Khai b&aacute;o : Lưu &yacute; nhập v&agrave; chọn đầy đủ th&ocirc;ng tin cần khai b&aacute;o:<br />\n" +
                "<ul style=\"list-style-type: circle;\">\n" +
                "<li>Biển số xe : <strong>Nhập chữ in hoa v&agrave; Kh&ocirc;ng c&oacute; khoảng trắng, kh&ocirc;ng k&yacute; tự lạ</strong> (V&iacute; dụ : 51F11111, 36A1111) . xe chưa c&oacute; biển số nhập : <strong>CS + &ldquo;5 số cuối của số seri TB&rdquo;</strong>&nbsp; (V&iacute; dụ :số seri l&agrave; 170101222 th&igrave; nhập BS l&agrave; CS01222)</li>\n" +
                "<li>Số hiệu : <strong>Nhập c&aacute;c số đu&ocirc;i của biển số xe</strong>. VD: BS 51F11111 th&igrave; nhập số hiệu l&agrave; 11111.</li>\n" +
                "</ul>\n" +
                "</li>\n" +
                "<li>Qu&iacute; kh&aacute;ch cần nhập th&ocirc;ng tin thật ch&iacute;nh x&aacute;c, mọi sự sai lệch về th&ocirc;ng tin geotrack kh&ocirc;ng chịu tr&aacute;ch nhiệm.</li>\n" +
                "</ol>\n" +
                "<p style=\"text-align: center;\"><strong>Cần hỗ trợ th&ecirc;m qu&iacute; kh&aacute;ch vui l&ograve;ng li&ecirc;n hệ geotrack ( 0123.456789) !</strong></p>\n" +
                "</div>\n" +
                "</div>" :
                "<div class=\"panel panel-primary\" ng-show=\"accessLevel\">\n" +
                        "          <div class=\"panel-heading\">DETAILED INSTRUCTIONS</div>\n" +
                        "          <p>\n" +
                        "            1. Only users <b>who are geotrackited</b> to declare can use this feature.\n" +
                        "          </p>\n" +
                        "          <p>\n" +
                        "            2. A serial number is only declared once from the \"Device Transfer Company\" (Test Company has been provider\n" +
                        "            add available equipment) to a \"Device Receiver Company\" and has no right to reverse. In case of false\n" +
                        "            declaration Company please contact provider (0123.456789) for assistance processing.\n" +
                        "          </p>\n" +
                        "          <p>\n" +
                        "            3. For vehicles fitted with Fuel, cameras please contact directly provider (0123.456789) for declaration and\n" +
                        "            programming Fuel or camera.\n" +
                        "          </p>\n" +
                        "          <p>\n" +
                        "            4. Equipment must be confirmed after provider within 48h to continue working. In case of need to adjust\n" +
                        "            information please contact provider (0123.456789) to handle.\n" +
                        "          </p>\n" +
                        "          <p>5. Enter the information: Declaration: Note to enter and select full information to declare:</p>\n" +
                        "          <p>\n" +
                        "            * Vehicle plate : <b>Enter capital letters and No spaces, no strange characters</b> (Example : 51F11111,\n" +
                        "            36A1111) . The car does not have the number plate: <b>CS + \"Last 5 digits of TB serial number\" </b>(Example:\n" +
                        "            serial number is 170101222, enter BS is CS01222).\n" +
                        "          </p>\n" +
                        "          <p>\n" +
                        "            * Model number : <b>Enter the tail number of the vehicle plate</b>. Eg: BS 51F11111, enter the number 11111.\n" +
                        "          </p>\n" +
                        "          <p>\n" +
                        "            6.\n" +
                        "            <b>\n" +
                        "              Customer need to enter the information exactly, all wrong information provider will not be responsible.\n" +
                        "            </b>\n" +
                        "          </p>\n" +
                        "        </div>");
        // A null base URL and a null history URL load the string as a standalone page. Giving the
        // charset both in the MIME type and as the encoding keeps the accented characters intact.
        // The page is built and loaded in onCreate, so an activity recreated after a configuration
        // change picks the language again and reloads it.
        webHtml.loadDataWithBaseURL(
                null,
                html,
                "text/html; charset=utf-8",
                "UTF-8",
                null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar's up arrow is handled here, by finishing the activity and reporting the
        // event consumed. Any other item falls through to the base class.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
