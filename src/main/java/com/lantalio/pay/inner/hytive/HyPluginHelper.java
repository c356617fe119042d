/*
 * Provides the cashier hy project and registers the pay plugins. createHyProject first checks
 * PayManager's cache under a fixed id. On a miss, it fetches the project from ProjectManager under
 * the same id, adds six plugins to that project's plugin manager, and then caches it.
 * addGlobalPlugin is separate: it registers five plugins through PluginManager's static global
 * registry rather than on one project. USER_AGENT is fixed once, when the class is first
 * initialised.
 */
package com.lantalio.pay.inner.hytive;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.Project;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.plugin.PluginManager;
import com.lantalio.pay.inner.activity.core.PayManager;
import com.lantalio.pay.inner.auth.hytive.plugin.BindCardPlugin;
import com.lantalio.pay.inner.auth.hytive.plugin.NaquhuaAuthPlugin;
import com.lantalio.pay.inner.auth.hytive.plugin.NaquhuaCommonPlugin;
import com.lantalio.pay.inner.auth.hytive.plugin.PwdSetPlugin;
import com.lantalio.pay.inner.auth.hytive.plugin.RealNamePlugin;
import com.lantalio.pay.inner.global.Globals;
import com.lantalio.pay.inner.hytive.hytiveplugin.CloseVoucherPlugin;
import com.lantalio.pay.inner.hytive.hytiveplugin.CommonPlugin;
import com.lantalio.pay.inner.hytive.hytiveplugin.OpenVoucherPlugin;
import com.lantalio.pay.inner.hytive.hytiveplugin.UpdateDataPlugin;
import com.lantalio.pay.inner.hytive.hytiveplugin.UpdateHeightPlugin;
import com.lantalio.pay.inner.hytive.hytiveplugin.UseVoucherPlugin;

public class HyPluginHelper {
    /**
     * This one key is used for both the PayManager cache and the ProjectManager lookup, so both
     * refer to the same cashier project.
     */
    private static final String naquhuaHytiveId = "finance_cashier_hy";
    /**
     * Built from the scheme, vid and pay component id as read during class initialisation, and it
     * starts with a space.
     */
    public static final String USER_AGENT = " " + GlobalEnv.getInstance().getScheme() +
            "/" + GlobalEnv.getInstance().getVid()+" com.lantalio.pay_" + Globals.getInstance().getPayComponentId();

    /**
     * 如果在混合栈里面查找不到finance_cashier_hy,
     * 就创建一个新的项目并注册插件
     *
     * @return 收银台的 hy 项目
     */
    public static Project createHyProject() {
        // On a cache hit the project is returned as is, so the plugin registration below runs only
        // on a miss.
        Project project = PayManager.getInstance().getHyProject(naquhuaHytiveId);
        if (project == null) {
            project = ProjectManager.getInstance().getProject(naquhuaHytiveId);
            project.getPluginManager().addPlugin(CommonPlugin.class.getName());
            project.getPluginManager().addPlugin(UpdateDataPlugin.class.getName());
            project.getPluginManager().addPlugin(UpdateHeightPlugin.class.getName());
            project.getPluginManager().addPlugin(OpenVoucherPlugin.class.getName());
            project.getPluginManager().addPlugin(UseVoucherPlugin.class.getName());
            project.getPluginManager().addPlugin(CloseVoucherPlugin.class.getName());

            // The project is cached only after its plugins are added, so later calls take the
            // early path and do not register the same plugins again.
            PayManager.getInstance().addHyProject(naquhuaHytiveId, project);
        }
        return project;
    }

    /**
     * These go to the static PluginManager, not to the project from createHyProject, and calling
     * this again repeats each add.
     */
    public static void addGlobalPlugin() {
        //添加一些全局的插件
        PluginManager.addGlobalPlugin(BindCardPlugin.class.getName());
        PluginManager.addGlobalPlugin(RealNamePlugin.class.getName());
        PluginManager.addGlobalPlugin(NaquhuaAuthPlugin.class.getName());
        PluginManager.addGlobalPlugin(NaquhuaCommonPlugin.class.getName());
        PluginManager.addGlobalPlugin(PwdSetPlugin.class.getName());
    }
}
