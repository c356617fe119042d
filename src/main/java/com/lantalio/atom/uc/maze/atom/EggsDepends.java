package com.lantalio.atom.uc.maze.atom;

import java.util.List;

/**
 * The dependency file shipped beside an atom: its package, version and the atoms and libraries it
 * needs.
 */
public class EggsDepends {
    public String packageName;
    public String versionCode;
    public String versionName;
    public List<MazeDataSource.AtomDepends> atomDependenciesList;
    public List<MazeDataSource.LibDepends> libDependenciesList;
}
