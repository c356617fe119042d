package com.lantalio.hy.context;

import com.lantalio.hy.Project;
import com.lantalio.hy.filter.IFilter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * What every engine shares: its project, filters, plugin handler and page listeners.
 */
public abstract class AbstractHyWebView implements IHyWebViewV1 {
    private Project project;
    private PluginHandler pluginHandler;
    private final List<IFilter> filters = new ArrayList<>();
    private final Set<IHyPageStatus> pageStatusSet = new LinkedHashSet<>();

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public void setProject(Project project) {
        this.project = project;
    }

    @Override
    public PluginHandler getPluginHandler() {
        return pluginHandler;
    }

    @Override
    public void setPluginHandler(PluginHandler pluginHandler) {
        this.pluginHandler = pluginHandler;
    }

    @Override
    public boolean addHyPageStatus(IHyPageStatus pageStatus) {
        return pageStatusSet.add(pageStatus);
    }

    @Override
    public boolean removePageStatus(IHyPageStatus pageStatus) {
        return pageStatusSet.remove(pageStatus);
    }

    @Override
    public boolean constainsPageStatus(IHyPageStatus pageStatus) {
        return pageStatusSet.contains(pageStatus);
    }

    @Override
    public void clearPageStatus() {
        pageStatusSet.clear();
    }

    @Override
    public Set<IHyPageStatus> getHyPageStatusSet() {
        return pageStatusSet;
    }

    @Override
    public void addFilter(IFilter filter) {
        if (filter != null && !filters.contains(filter)) {
            // The filter added last is asked first: a page's own filters before the defaults
            // that its web view starts with, and the not-found check of yis pages last of all.
            filters.add(0, filter);
        }
    }

    @Override
    public void removeFilter(IFilter filter) {
        filters.remove(filter);
    }

    @Override
    public List<IFilter> getFilters() {
        return filters;
    }

    @Override
    public void onDestory() {
        filters.clear();
        pageStatusSet.clear();
        pluginHandler = null;
    }
}
