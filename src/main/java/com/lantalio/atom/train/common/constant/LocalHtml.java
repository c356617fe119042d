/*
 * Holds a complete local HTML page, as one Java string, for a slider verification check. The page
 * carries its own color overrides, empty result areas and a global variable. Its behavior comes
 * from the external script it loads.
 */
package com.lantalio.atom.train.common.constant;

/**
 * 本地滑块验证页面
 */
public class LocalHtml {

            /**
             * The style block recolors the slider's classes with !important so they win over the
             * script's own rules, while the commented-out rules have no effect. The body provides
             * fixed element ids for the script: turingSlider as the container, and success, fail,
             * desc and result as output areas that start empty. initGlobalData is declared as an
             * empty global in an earlier script tag, so it already exists when the external script
             * runs.
             */
            public static String HTML = "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\"/>\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/>\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\"/>\n" +
                "    <title>滑块测试</title>\n" +
                "    <style>\n" +
                "        ._nc .stage1 .bg-green,\n" +
                "        .nc-container .nc_scale .nc_ok,\n" +
                "        .nc-container .nc_scale .nc_bg {\n" +
                "            background: #00BCD4 !important;\n" +
                "        }\n" +
                "\n" +
                "        ._nc .icon-ok,\n" +
                "        ._nc .icon-load-c,\n" +
                "        .nc-container .nc_scale .btn_slide,\n" +
                "        .clickCaptcha_text .btn_refresh,\n" +
                "        .nc-container .nc_scale .btn_ok {\n" +
                "            color: #00BCD4 !important;\n" +
                "        }\n" +
                "\n" +
                "        /*._nc .stage {*/\n" +
                "        /*    padding: 0 !important;*/\n" +
                "        /*}*/\n" +
                "        /*._nc .stage1 .slider {*/\n" +
                "        /*    left: 0 !important;*/\n" +
                "        /*    right: 0 !important;*/\n" +
                "        /*    height: 32px !important;*/\n" +
                "        /*}*/\n" +
                "        /*._nc .stage1 .slider div {*/\n" +
                "        /*    height: 32px !important;*/\n" +
                "        /*    line-height: 32px !important;*/\n" +
                "        /*    font-size: 12px !important;*/\n" +
                "        /*}*/\n" +
                "        /*._nc .stage1 .button {*/\n" +
                "        /*    width: 42px !important;*/\n" +
                "        /*}*/\n" +
                "        /*._nc .icon-slide-arrow:before {*/\n" +
                "        /*    font-size: 16px !important;*/\n" +
                "        /*    color: #ccc !important;*/\n" +
                "        /*}*/\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body>\n" +
                "<div id=\"turingSlider\"></div>\n" +
                "<div id=\"success\" style=\"margin:20px;color:green;\"></div>\n" +
                "<div id=\"fail\" style=\"margin:20px;color:red;\"></div>\n" +
                "<div id=\"desc\" style=\"margin:20px\"></div>\n" +
                "<div id=\"result\" style=\"margin:20px\"></div>\n" +
                "<script>\n" +
                "    var initGlobalData = '';\n" +
                "</script>\n" +
                "<script src=\"https://captcha.example/sliderCaptchaTurningTest/prd/scripts/index.js\"></script>\n" +
                "</body>\n" +
                "</html>";



}
