package com.lantalio.hy;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.hy.env.HyEnvManager;
import com.lantalio.hy.hywebview.IHyWebViewControler;
import com.lantalio.plugin.sdk.QPluginRegister;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The hybrid container's app-wide state: the projects by hybrid id, the app's context, scheme and
 * user agent, and the engine that new web views get.
 */
public class ProjectManager {
    private static final ProjectManager INSTANCE = new ProjectManager();
    private static final String DEFAULT_SCHEME = "qunaraphone";

    private final Map<String, Project> projects = new HashMap<>();
    private Context context;
    private String scheme;
    private String userAgent = "";
    private boolean resourceIntercept;
    private IHyWebViewControler hyWebViewControler;

    public static ProjectManager getInstance() {
        return INSTANCE;
    }

    /**
     * A project is made on first use of its id, with the plugins registered for that id by
     * @QPlugin, so that its pages and plugins can meet there.
     */
    public synchronized Project getProject(String hybridId) {
        String key = hybridId == null ? "" : hybridId;
        Project project = projects.get(key);
        if (project == null) {
            project = new Project(key);
            Set<String> plugins = QPluginRegister.getInstance(context).getHYPkgSet(key);
            if (plugins != null) {
                project.addPlugins(new ArrayList<>(plugins));
            }
            projects.put(key, project);
        }
        return project;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public String getScheme() {
        return TextUtils.isEmpty(scheme) ? DEFAULT_SCHEME : scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent == null ? "" : userAgent;
    }

    public boolean isRelease() {
        return HyEnvManager.getInstance().getHyEnv().isRelease();
    }

    /**
     * Whether web views answer resource requests from the local hybrid packages.
     */
    public void isNeedResourceIntercept(boolean need) {
        this.resourceIntercept = need;
    }

    public boolean isResourceIntercept() {
        return resourceIntercept;
    }

    public IHyWebViewControler getHyWebViewControler() {
        return hyWebViewControler;
    }

    public void setHyWebViewControler(IHyWebViewControler hyWebViewControler) {
        this.hyWebViewControler = hyWebViewControler;
    }
}
