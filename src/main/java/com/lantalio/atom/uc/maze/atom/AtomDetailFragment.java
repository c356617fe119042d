/*
 * Shows the details of one atom passed in the fragment arguments and checks whether its declared
 * dependencies are met. onActivityCreated looks up the views and reads the atom through
 * loadAtomArgs. It then compares the atom's jar/so dependencies with the asset atom and its atom
 * dependencies with the installed atom list, and stores the results in libsValid and atomsValid.
 * Only after both flags are set does it fill the labels and call bindLibDepends and
 * bindAtomDepends, which read those flags to pick the header icon and build one row per dependency
 * through createDependView. The back view finishes the hosting activity.
 */
package com.lantalio.atom.uc.maze.atom;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.tools.log.QLog;

import java.text.DecimalFormat;
import java.util.List;

/**
 * atom详情
 */
public class AtomDetailFragment extends QFragment implements View.OnClickListener {
    private ImageView iconView;
    private TextView nameView;
    private TextView packageView;
    private TextView fileNameView;
    private TextView versionNameView;
    private TextView versionCodeView;
    private TextView sizeView;
    private TextView locationView;
    private TextView effectView;
    private LinearLayout jarDependsLayout;
    private LinearLayout atomDependsLayout;
    private TextView jarDependsTitle,atomDependsTitle;
    private View backView;
    /**
     * Set in onActivityCreated before the bind methods read it; true means no declared jar/so
     * dependency needs a higher version than the asset atom provides.
     */
    public boolean libsValid = false;
    /**
     * True unless an installed atom with a matching package name has a lower version code than a
     * dependency requires.
     */
    public boolean atomsValid = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.atom_uc_maze_atom_detail, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A failed lookup is logged, and the method carries on to read the atom.
        try {
            iconView = (ImageView) getView().findViewById(R.id.atom_uc_maze_atom_detail_icon);
            nameView = (TextView) getView().findViewById(R.id.atom_uc_maze_atom_detail_name);
            packageView = (TextView) getView().findViewById(R.id.atom_uc_maze_atom_detail_pkg);
            fileNameView = (TextView) getView().findViewById(R.id.atom_uc_maze_atom_detail_filename);
            versionNameView = (TextView) getView().findViewById(R.id.atom_uc_maze_atom_detail_version_name);
            versionCodeView = (TextView) getView().findViewById(R.id.atom_uc_maze_atom_detail_version_code);
            sizeView = (TextView) getView().findViewById(R.id.atom_uc_maze_atom_detail_size);
            locationView = (TextView) getView().findViewById(R.id.atom_uc_maze_atom_detail_location);
            effectView = (TextView) getView().findViewById(R.id.atom_uc_maze_atom_detail_effect);
            jarDependsLayout = (LinearLayout) getView().findViewById(R.id.atom_uc_maze_atom_detail_depends_jar);
            atomDependsLayout = (LinearLayout) getView().findViewById(R.id.atom_uc_maze_atom_detail_depends_atom);
            jarDependsTitle = (TextView) getView().findViewById(R.id.atom_uc_maze_atom_detail_depends_tv_jar);
            atomDependsTitle = (TextView) getView().findViewById(R.id.atom_uc_maze_atom_detail_depends_tv_atom);
            backView = getView().findViewById(R.id.atom_uc_maze_atom_detail_back);
        } catch (Exception e) {
            QLog.e(e);
        }

        // 从参数中获取atom信息
        MazeDataSource.Atom atom = loadAtomArgs();
        // Without an atom nothing can be drawn, so the hosting activity is closed and the method
        // returns before any field of the atom is read.
        if (atom == null) {
            // 非法进入该页面
            getActivity().finish();
            return;
        }


        // 依赖的jar或者so的校验
        List<MazeDataSource.LibDepends> libDependses = atom.libDependses;
        MazeDataSource.Atom asset = MazeDataSource.getAssetAtom();
        List<MazeDataSource.LibDepends> assetDepends = asset.libDependses;
        boolean libsOK = true;
        // Checking stops at the first incompatible dependency. A dependency with no same-named
        // entry in the asset atom leaves libsOK true, as does a null asset list or a null or empty
        // dependency list.
        if(assetDepends!=null&&libDependses!=null&&!libDependses.isEmpty()){
            for(MazeDataSource.LibDepends libDepend : libDependses){
                for(MazeDataSource.LibDepends assetDepend : asset.libDependses){
                  if (libDepend.packageName.equals(assetDepend.packageName)) {
                      //存在需要依赖的jar，如果所需版本号高于已存在的版本号，则视为无效
                      int matchresult = MazeDataSource.compareVersions(libDepend.versionCode,assetDepend.versionCode);
                      if (matchresult > 0) {
                          libsOK =false;
                      }
                      // Stops at the first asset entry with the same package name, so later
                      // entries with that name are never compared.
                      break;
                  }
                }
                if(!libsOK){
                    break;
                }
            }
        }

        this.libsValid = libsOK;
        // 依赖的Atom检测
        List<MazeDataSource.AtomDepends> atomDependses = atom.atomDependses;
        boolean atomsOK = true;
        List<MazeDataSource.Atom> atoms = null;
        // The installed atom list is fetched only when there are atom dependencies to check.
        if (atomDependses!=null&&!atomDependses.isEmpty()) {
            atoms = MazeDataSource.getAtoms();
        }
        // getAtoms returns null after any failure; the dependencies then stay unchecked.
        if (atoms != null) {
            // A dependency whose package is not installed leaves atomsOK true; the loop ends at
            // the first failing one.
            for (MazeDataSource.AtomDepends atomDepend : atomDependses) {
              for(MazeDataSource.Atom depend : atoms){
                if(atomDepend.packageName.equals(depend.packageName)){
                  // Required versions are strings parsed as integers here; e.g. required "12"
                  // against installed 10 gives 10 - 12 = -2, so atomsOK becomes false, while an
                  // equal or higher installed version passes.
                  if(depend.versionCode - Integer.parseInt(atomDepend.versionCode)<0){
                    atomsOK = false;
                  }
                  break;
                }
              }
              if (!atomsOK) {
                break;
              }
            }
        }
        this.atomsValid = atomsOK;
        View.OnClickListener onClickListener = new QOnClickListener(this);
        backView.setOnClickListener(onClickListener);
        // 已获得完整的atom信息，绘制页面
        setLabelText(nameView, "名称", atom.packageName.replaceAll("com.lantalio.atom.", "").replaceAll("com.lantalio.", ""));
        setLabelText(packageView, "PackageName", atom.packageName);
        setLabelText(fileNameView, "文件名", atom.fileName.replace("libq_", "").replace(".so", ""));
        setLabelText(versionNameView, "VersionName", atom.versionName);
        setLabelText(versionCodeView, "VersionCode", "" + atom.versionCode);
        long apksize = atom.size;
        DecimalFormat df = new DecimalFormat("######0.00");
        // The byte count is divided by 1000 with integer division before it becomes a double, then
        // by 1024 for megabytes; e.g. 2,500,000 bytes gives 2500 KB, which is at least 1024, so
        // 2500 / 1024 formats as 2.44MB, while 900,000 bytes shows as 900.00KB.
        double size = apksize / 1000L;
        String unit = "KB";
        // 显示M
        if (size >=1024) {
            size = size / 1024;
            unit = "MB";
        }
        setLabelText(sizeView, "文件大小", df.format(size) + unit);
        setLabelText(locationView, "位置", atom.location.name());

        // Any return other than -1 is taken as the number of a newer available version and listed
        // among the reasons.
        int highVersion = MazeDataSource.getNewerVersion(atom);
        StringBuffer stringBuffer = new StringBuffer();
        if(!libsValid){
            stringBuffer.append("<无效jar>");
        }

        if(!atomsValid){
            stringBuffer.append("<无效Atom>");
        }
        if(highVersion!=-1){
            stringBuffer.append("<存在高版本("+highVersion+")>");
        }
        // If there is no invalid jar, no invalid atom and no newer version, the only hint shown is
        // <restart>.
        if(stringBuffer.length()==0){
            stringBuffer.append("<restart>");
        }

        // The collected reasons appear only when the atom has no effect; an effective atom shows O
        // in blue whatever the dependency checks found.
        if (atom.haveEffect) {
            setLabelText(effectView, "Effect", "O");
            effectView.setTextColor(Color.BLUE);
        } else {
            setLabelText(effectView, "Effect", "X "+stringBuffer.toString());
            effectView.setTextColor(Color.RED);
        }

        // Must run after libsValid and atomsValid are assigned, since both bind methods read them
        // to choose the header icon.
        bindLibDepends(jarDependsTitle,jarDependsLayout,atom.libDependses);
        bindAtomDepends(atomDependsTitle,atomDependsLayout,atom.atomDependses);
    }

    /**
     * Returns the atom stored under atomDetails, the key AtomFragment uses when it opens this
     * page; a missing bundle or entry is logged and gives null.
     */
    private MazeDataSource.Atom loadAtomArgs() {
        try {
            Bundle args = getArguments();

            if (args == null) {
                throw new IllegalArgumentException("can not get args from AtomFragment ! ");
            }

            MazeDataSource.Atom atom = (MazeDataSource.Atom) args.getSerializable("atomDetails");

            if (atom == null) {
                throw new IllegalArgumentException("can not get args from AtomFragment with key atomDetails ! ");
            }

            return atom;
        } catch (IllegalArgumentException e) {
            QLog.e(e);
        }

        return null;
    }

    /**
     * A null list counts as met and shows the check icon without adding rows. Otherwise one row
     * per dependency is added, and the icon and return value follow libsValid, which an empty list
     * leaves true.
     */
    private boolean bindLibDepends(TextView t,LinearLayout lay, List<MazeDataSource.LibDepends> list) {
        if (list == null) {
            t.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.atom_uc_choose, 0);
            return true;
        }

        for (MazeDataSource.LibDepends info : list) {
            View child = createDependView(info);
            lay.addView(child);
        }

        if(libsValid){
            t.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.atom_uc_choose, 0);
            return true;
        }else {
            t.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.atom_uc_close_pwd_input, 0);
        }

        return false;
    }


  /**
   * Mirrors bindLibDepends for atom dependencies, taking the icon and return value from
   * atomsValid.
   */
  private boolean bindAtomDepends(TextView t,LinearLayout lay, List<MazeDataSource.AtomDepends> list) {
    if (list == null) {
      t.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.atom_uc_choose, 0);
      return true;
    }

    for (MazeDataSource.AtomDepends info : list) {
      View child = createDependView(info);
      lay.addView(child);
    }

    if(atomsValid){
      t.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.atom_uc_choose, 0);
      return true;
    }else {
      t.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.atom_uc_close_pwd_input, 0);
    }

    return false;
  }

    /**
     * Builds one 14dip text row reading -----package : version; only the colour differs between
     * dependency states.
     */
    private View createDependView(MazeDataSource.ComponentInfo info) {
        TextView t = new TextView(getActivity());
        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        String libVersionStatus;

        //依赖状态:0.不存在/不兼容，1.正常，2.高版本
        int status = 0;
        // Jar/so dependencies are black when isLibCompatible accepts them and red otherwise. Atom
        // dependencies are red when getVersionDiff returns -1, blue when it is positive and black
        // otherwise. Any other ComponentInfo is black.
        if (info instanceof MazeDataSource.LibDepends) {
          MazeDataSource.LibDepends libinfo = (MazeDataSource.LibDepends) info;
          //jar包兼容性判断
          boolean isLibsOK = MazeDataSource.isLibCompatible(libinfo);
          if(isLibsOK){
              status = 1;
          }
        }else if(info instanceof MazeDataSource.AtomDepends){
          MazeDataSource.AtomDepends atominfo = (MazeDataSource.AtomDepends) info;
          int localAtomVersion = MazeDataSource.getVersionDiff(atominfo);
          if(localAtomVersion!=-1){
            if(localAtomVersion>0){
              status=2;
            }else{
              status=1;
            }
          }
        }else{
          status = 1;
        }

        switch(status){
            case 0:
                t.setTextColor(Color.RED);
                libVersionStatus = "-----"+info.packageName+" : "+info.versionCode;
                break;
            case 1:
                t.setTextColor(Color.BLACK);
                libVersionStatus = "-----"+info.packageName+" : "+info.versionCode;
                break;
            case 2:
                t.setTextColor(Color.BLUE);
                libVersionStatus = "-----"+info.packageName+" : "+info.versionCode;
                break;
            default:
                t.setTextColor(Color.BLACK);
                libVersionStatus = "-----"+info.packageName+" : "+info.versionCode;
        }

        t.setText(libVersionStatus);
        return t;
    }

    /**
     * Every label is rendered as name : value, e.g. VersionCode : 12.
     */
    private static void setLabelText(TextView view, String name, String value) {
        view.setText(name + " : " + value);
    }

    @Override
    public void onClick(View v) {
      // Clicks arrive through the QOnClickListener wrapper set on the back view; only the back
      // view closes the activity.
      if(v.getId()==R.id.atom_uc_maze_atom_detail_back)
        getActivity().finish();
    }
}
