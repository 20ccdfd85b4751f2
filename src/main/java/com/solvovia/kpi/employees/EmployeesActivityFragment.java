/*
 * Shows the signed-in user's employees in a one-column list and passes every user action to an
 * EmployeesPresenter, which calls back through the EmployeesContract.View methods to update the
 * screen. The adapter is built in onCreate, the presenter in onActivityCreated, and onResume loads
 * the data, so the loads and clicks all depend on that order. Listeners built in the constructor
 * route button presses from the logout, action-menu and filter dialogs to the presenter and
 * dismiss the dialog that raised them. Manager mode adds score stars, a warning icon, the menu
 * button and a subheader. The nested filter dialog keeps the question list, filters it by category
 * and returns the chosen question.
 */
package com.solvovia.kpi.employees;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvovia.kpi.Injection;
import com.solvovia.kpi.R;
import com.solvovia.kpi.data.employees.Employee;
import com.solvovia.kpi.data.questions.Question;
import com.solvovia.kpi.employeedetail.EmployeeDetailActivity;
import com.solvovia.kpi.intentservice.RegistrationIntentService;
import com.solvovia.kpi.login.LoginActivity;
import com.solvovia.kpi.manageremployeedetail.ManagerEmployeeDetailActivity;
import com.solvovia.kpi.util.Keyboard;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.common.base.Preconditions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Display a grid of {@link Employee}s.
 */
public class EmployeesActivityFragment extends Fragment implements EmployeesContract.View, PopupMenu.OnMenuItemClickListener {
    public static String TAG = "EmployeesFragment";
    private EmployeeItemListener mItemListener;
    private PopUpItemListener popUpItemListener;
    /**
     * Built once in the constructor and reused for every LogoutDialog; the field below holds the
     * dialog shown last, which is the one the listener dismisses.
     */
    private LogoutDialog.LogoutDialogListener logoutDialogListener;
    private LogoutDialog logoutDialog;
    /**
     * Shared by every ActionMenuDialog; actionMenuDialog always points at the instance shown last,
     * so dismissing from the listener closes that one.
     */
    private ActionMenuDialog.ActionMenuDialogListener actionMenuDialogListener;
    private ActionMenuDialog actionMenuDialog;
    private FilterQuestionDialog filterDialog;
    private EmployeesAdapter mListAdapter;
    private EmployeesContract.UserActionsListener mActionsListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_subheader;
    /**
     * Label for the action menu's change-mode button; it stays empty until
     * changeEmployeeManagerMode stores a value, and showPopUpFilterMenu hands it to each new
     * ActionMenuDialog.
     */
    private String currentMode = "";
    private ImageButton menuBtn;

    /**
     * The anonymous listeners read mActionsListener and the dialog fields when they are clicked,
     * not when they are built, so they work even though the presenter is only created later in
     * onActivityCreated.
     */
    public EmployeesActivityFragment() {

        mItemListener = new EmployeeItemListener() {
            @Override
            public void onEmployeeClick(Employee clickedEmployee) {
                mActionsListener.openEmployeeDetails(clickedEmployee);
            }
        };
        popUpItemListener = new PopUpItemListener() {
            @Override
            public void onDoneBtnClick(Question question) {
                // The dialog is dismissed before the presenter is told. The question is null when
                // the dialog's reset button was used or no row was tapped, and that null reaches
                // selectFilter unchanged.
                filterDialog.dismiss();
                mActionsListener.selectFilter(question);
            }

            @Override
            public void onBackBtnClick() {
                filterDialog.dismiss();
            }
        };
        logoutDialogListener = new LogoutDialog.LogoutDialogListener() {
            @Override
            public void exitBtnClicked() {
                logoutDialog.dismiss();
            }

            @Override
            public void confirmBtnClicked() {
                logoutDialog.dismiss();
                mActionsListener.performLogout();
            }
        };
        actionMenuDialogListener = new ActionMenuDialog.ActionMenuDialogListener() {
            @Override
            public void filterBtnClicked() {
                // The presenter decides what to open next, for example the filter dialog through
                // showPopUpMenu; the action menu closes either way.
                mActionsListener.clickFilterButton();
                actionMenuDialog.dismiss();
            }

            @Override
            public void changeModeBtnClicked() {
                mActionsListener.clickChangeMode();
                actionMenuDialog.dismiss();
            }

            @Override
            public void cancelBtnClicked() {
                actionMenuDialog.dismiss();
            }
        };
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with an empty list so it exists before onCreateView attaches it. Because the
        // fragment is retained, onCreate does not run again on a configuration change, so this
        // adapter and its rows survive view recreation; its Glide RequestManager is tied to the
        // application context, which outlives each activity.
        mListAdapter = new EmployeesAdapter(new ArrayList<Employee>(0), mItemListener, getContext().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_employees, container, false);
        RecyclerView listView = (RecyclerView) root.findViewById(R.id.projects_list);
        listView.setAdapter(mListAdapter);
        tv_subheader = (TextView) root.findViewById(R.id.tv_subheader);
        // A GridLayoutManager with one column lays rows out like a plain vertical list.
        int numColumns = 1;
        // Tells RecyclerView that content changes never change its own size, so it can skip a full
        // relayout.
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new GridLayoutManager(getContext(), numColumns));

        // Set up progress indicator
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), R.color.colorPrimary),
                ContextCompat.getColor(getActivity(), R.color.colorAccent),
                ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark)
        );
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh passes true where onResume passes false; the presenter decides
                // what the flag changes.
                mActionsListener.loadEmployees(true);
            }
        });

        ImageButton btnLogout = (ImageButton) root.findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionsListener.clickLogoutButton();
            }
        });

        menuBtn = (ImageButton) root.findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only visible in manager mode (see showEmployees); the presenter answers by
                // calling showPopUpFilterMenu.
                mActionsListener.clickMenuButton();
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen comes back, for example after returning from a detail
        // activity. It relies on onActivityCreated, which runs before onResume, having created the
        // presenter.
        mActionsListener.loadEmployees(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance across configuration changes. onActivityCreated still runs
        // for each new activity, so the presenter is rebuilt with the current context while the
        // adapter is kept.
        setRetainInstance(true);
        // Create the presenter
        mActionsListener = new EmployeesPresenter(
                getContext(),
                Injection.providePrefsRepository(getContext()),
                Injection.provideDatabaseRepository(getContext()),
                Injection.provideEmployeesRepository(getContext()),
                Injection.provideQuestionsRepository(getContext()),
                this
        );
        // The registration service starts only when Play services report success; otherwise
        // checkPlayServices has already shown a dialog or finished the activity.
        if (checkPlayServices()) {
            Intent intent = new Intent(getContext(), RegistrationIntentService.class);
            getActivity().startService(intent);
        }
    }

    @Override
    public void setProgressIndicator(final boolean active) {
        // The presenter may call this before the view exists or after it is gone; the call is
        // ignored then.
        if (getView() == null || swipeRefreshLayout == null) {
            return;
        }
        // post queues the change on the view's message queue, so it runs on the UI thread after
        // pending layout, where setRefreshing takes visible effect.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(active);
            }
        });
    }

    @Override
    public void showEmployees(List<Employee> employees, boolean isManager) {
        // Mode is set before the new list so rows bind with the right mode; both calls notify the
        // adapter, so every row rebinds.
        mListAdapter.setIsManager(isManager);
        mListAdapter.replaceData(employees);
        if (isManager) {
            menuBtn.setVisibility(View.VISIBLE);
            tv_subheader.setVisibility(View.VISIBLE);
        } else {
            menuBtn.setVisibility(View.GONE);
            tv_subheader.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmployeeDetailUi(int employeeId,
                                     String employeeName,
                                     String employeeJob,
                                     String avatar,
                                     boolean performance,
                                     boolean attitude,
                                     boolean isManager) {

        Intent intent;
        // Managers get ManagerEmployeeDetailActivity and others EmployeeDetailActivity; both
        // receive the same six extras, and the manager flag itself is not passed on.
        if (isManager) {
            intent = new Intent(getContext(), ManagerEmployeeDetailActivity.class);
        } else {
            intent = new Intent(getContext(), EmployeeDetailActivity.class);
        }
        intent.putExtra("EMPLOYEE_ID", employeeId);
        intent.putExtra("EMPLOYEE_NAME", employeeName);
        intent.putExtra("EMPLOYEE_JOB", employeeJob);
        intent.putExtra("EMPLOYEE_AVATAR", avatar);
        intent.putExtra("EMPLOYEE_PERF", performance);
        intent.putExtra("EMPLOYEE_ATTI", attitude);
        startActivity(intent);
    }

    @Override
    public void showError(String message) {
        // Anchored to the fragment's root view, so it is dropped once that view is gone.
        if (getView() == null) {
            return;
        }
        Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void logoutAndFinishView() {
        // Hides the keyboard, opens LoginActivity, then finishes the host activity so back does
        // not return to this list.
        Keyboard.hideKeyboard(getActivity());
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void showPopUpLogout() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // A new dialog each time; the field is replaced so logoutDialogListener dismisses this
        // instance.
        logoutDialog = new LogoutDialog();
        logoutDialog.setListener(logoutDialogListener);
        logoutDialog.show(fm, "popup_logout_filter");
    }

    @Override
    public void showPopUpMenu(List<Question> questionnaires, int questionnaireId, int questionType) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        filterDialog = new FilterQuestionDialog();
        // The filter dialog always opens on the "PERFORMANCE" category; the question whose id and
        // type equal questionnaireId and questionType is shown in bold.
        filterDialog.setQuestions(popUpItemListener, questionnaires, "PERFORMANCE", questionnaireId, questionType);
        filterDialog.show(fm, "popup_filter");

    }

    @Override
    public void showPopUpFilterMenu() {
        Log.e(TAG, "show PopUp Filter");
        FragmentManager fm = getActivity().getSupportFragmentManager();
        actionMenuDialog = new ActionMenuDialog();
        actionMenuDialog.setListener(actionMenuDialogListener);
        // Must be set before show, because ActionMenuDialog only reads it in onCreateView.
        actionMenuDialog.setText(currentMode);
        actionMenuDialog.show(fm, "popup_menu_filter");
    }

    @Override
    public void changeEmployeeManagerMode(boolean isManager, String item, String statusMode) {
        // item becomes the action menu's button label; statusMode is written to the subheader in
        // both branches.
        currentMode = item;
        if (isManager) {
            tv_subheader.setText(statusMode);
        } else {
            tv_subheader.setText(statusMode);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Log.e(TAG, "onMenuItemClick");
        // Returns false, so the menu click is not consumed here.
        return false;
    }

    /**
     * Binds Employee rows. In manager mode each row shows the score, partly filled stars and the
     * warning flag; otherwise those views are hidden and only name, job and avatar show.
     */
    private class EmployeesAdapter extends RecyclerView.Adapter<EmployeesAdapter.ViewHolder> {

        private List<Employee> mEmployees;
        private EmployeeItemListener mItemListener;
        private boolean mIsManager = false;
        private Context mContext;
        private final RequestManager glide;

        public EmployeesAdapter(ArrayList<Employee> employees, EmployeeItemListener itemListener, Context context) {
            setList(employees);
            mItemListener = itemListener;
            mContext = context;
            glide = Glide.with(mContext);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View employeeView = LayoutInflater.from(context).inflate(R.layout.item_employee, parent, false);

            return new ViewHolder(employeeView, mItemListener);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Rows are read straight from mEmployees by adapter position, so the list must not
            // change without a notify call.
            Employee employee = mEmployees.get(position);
            holder.title.setText(employee.getFull_name());
            holder.description.setText(employee.getJob_title());
            // The score is shown as the double's text, for example 3.6 becomes "3.6".
            holder.score.setText(String.valueOf(employee.getScore()));

            if (mIsManager) {
                holder.score.setVisibility(View.VISIBLE);
                holder.vSeparateLine.setVisibility(View.VISIBLE);
                for (int i = 0; i < 5; ++i) {
                    holder.imageViews[i].setVisibility(View.VISIBLE);
                }
                // percent is the fractional part and starIndex the whole part clamped to 0..4.
                // Each star's full width is imageStatic's layout width, so that must be a pixel
                // size. Example: score 3.6 gives starIndex 3 and percent about 0.6, so stars 0 to
                // 2 get full width, star 3 gets 60% of it and star 4 gets zero. A score of 5 fills
                // star 4 too.
                double percent = employee.getScore() - (int) employee.getScore();
                int starIndex = Math.max(0, Math.min((int) employee.getScore(), 4));
                if ((int) employee.getScore() > starIndex) {
                    percent = 1;
                }
                if (starIndex >= 0 && starIndex < 5) {
                    // requestLayout is needed after changing LayoutParams width directly, or the
                    // new width is not applied.
                    holder.imageViews[starIndex].getLayoutParams().width = (int) (holder.imageStatic.getLayoutParams().width * percent);
                    holder.imageViews[starIndex].requestLayout();
                    for (int i = 0; i < 5; ++i) {
                        if (i < starIndex) {
                            holder.imageViews[i].getLayoutParams().width = holder.imageStatic.getLayoutParams().width;
                            holder.imageViews[i].requestLayout();
                        } else if (i > starIndex) {
                            holder.imageViews[i].getLayoutParams().width = 0;
                            holder.imageViews[i].requestLayout();
                        }
                    }
                } else {
                    for (int i = 0; i < 5; ++i) {
                        holder.imageViews[i].getLayoutParams().width = 0;
                        holder.imageViews[i].requestLayout();
                    }

                }
            } else {
                // Non-manager rows hide the warning, separator, score and all five stars.
                holder.warning.setVisibility(View.GONE);
                holder.vSeparateLine.setVisibility(View.GONE);
                holder.score.setVisibility(View.GONE);
                for (int i = 0; i < 5; ++i) {
                    holder.imageViews[i].setVisibility(View.GONE);
                }
            }

            // Runs after both branches, so for non-manager rows it replaces the GONE set above
            // with INVISIBLE; the warning shows only for flagged employees in manager mode.
            if (employee.isWarning() && mIsManager) {
                holder.warning.setVisibility(View.VISIBLE);
            } else {
                holder.warning.setVisibility(View.INVISIBLE);
            }

            // Loads the employee picture centre-cropped, with the default avatar showing until it
            // arrives; dontAnimate skips Glide's fade so the circular view gets the image
            // directly.
            glide.load(employee.getPicture())
                    .centerCrop().placeholder(R.mipmap.ic_default_avatar)
                    .dontAnimate()
                    .into(holder.imvAvatar);
        }

        public void replaceData(List<Employee> employees) {

            setList(employees);
            notifyDataSetChanged();
        }

        /**
         * Every visible row depends on the mode, so all rows are rebound.
         */
        private void setIsManager(boolean isManager) {
            mIsManager = isManager;
            notifyDataSetChanged();
        }

        private void setList(List<Employee> employees) {
            // Guava's checkNotNull throws NullPointerException on a null list, so mEmployees is
            // never null.
            mEmployees = Preconditions.checkNotNull(employees);
        }

        @Override
        public int getItemCount() {
            return mEmployees.size();
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside the current list.
         */
        public Employee getItem(int position) {
            return mEmployees.get(position);
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView title, description, score;
            public CircleImageView imvAvatar;
            public ImageView warning;
            public LinearLayout layoutText;
            public View vSeparateLine;
            /**
             * Stars are kept in order 0..4, matching starBtn01..starBtn05 below; the binding code
             * indexes them by starIndex.
             */
            public ImageView[] imageViews = new ImageView[5];
            public ImageView imageStatic;
            private EmployeeItemListener mItemListener;

            public ViewHolder(View itemView, EmployeeItemListener listener) {
                super(itemView);
                mItemListener = listener;
                title = (TextView) itemView.findViewById(R.id.employee_detail_title);
                description = (TextView) itemView.findViewById(R.id.employee_detail_description);
                score = (TextView) itemView.findViewById(R.id.employee_detail_score);
                imvAvatar = (CircleImageView) itemView.findViewById(R.id.avatar);
                warning = (ImageView) itemView.findViewById(R.id.warning);
                layoutText = (LinearLayout) itemView.findViewById(R.id.layoutText);
                vSeparateLine = itemView.findViewById(R.id.separateLine);

                // init star views
                imageViews[0] = (ImageView) itemView.findViewById(R.id.starBtn01);
                imageViews[1] = (ImageView) itemView.findViewById(R.id.starBtn02);
                imageViews[2] = (ImageView) itemView.findViewById(R.id.starBtn03);
                imageViews[3] = (ImageView) itemView.findViewById(R.id.starBtn04);
                imageViews[4] = (ImageView) itemView.findViewById(R.id.starBtn05);

                imageStatic = (ImageView) itemView.findViewById(R.id.starStatic);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Reads the row's current adapter position at click time rather than the position
                // it was bound with, then passes that employee to the listener.
                int position = getAdapterPosition();
                Employee employee = getItem(position);

                mItemListener.onEmployeeClick(employee);
            }
        }
    }

    /**
     * Keeps the full question list and, in mValues, the indices of the questions whose name
     * matches the current category; rows go through mValues. Example: questions [P, A, P] with
     * category "PERFORMANCE" give mValues [0, 2], so row 1 shows question 2.
     */
    public static class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.ViewHolder> {

        private List<Question> mQuestions = new ArrayList<>(0);
        private List<Integer> mValues = new ArrayList<>(0);
        private PopUpQuestionListener mPopUpItemListener;
        private int mQuestionId, mQuestionType;

        public QuestionsAdapter(PopUpQuestionListener popUpItemListener) {
            mPopUpItemListener = popUpItemListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View questionView = LayoutInflater.from(context).inflate(R.layout.popup_filter_item, parent, false);

            return new ViewHolder(questionView, mPopUpItemListener);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Row position is first mapped through mValues to an index into mQuestions.
            Question question = mQuestions.get(mValues.get(position));
            holder.title.setText(question.getQuestion());
            // A row is bold only when both id and question type match the selection.
            if (question.getId() == mQuestionId && question.getQuestionType() == mQuestionType) {
                holder.title.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                holder.title.setTypeface(Typeface.DEFAULT);
            }
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        public void setQuestions(List<Question> questions, String name, int questionId, int questionType) {
            mQuestionId = questionId;
            mQuestionType = questionType;
            // The caller's list is stored by reference, and rows are filtered at once by name.
            mQuestions = questions;
            updatePageData(name);
        }

        /**
         * Only records the selection; the caller must call notifyDataSetChanged for the bold row
         * to change.
         */
        public void updateSelectedQuestion(int mQuestionId, int mQuestionType) {
            this.mQuestionId = mQuestionId;
            this.mQuestionType = mQuestionType;
        }

        /**
         * Comparison ignores case by upper-casing both sides; if nothing matches, mValues stays
         * empty and the list shows no rows.
         */
        private void updatePageData(String name) {
            mValues.clear();
            for (int i = 0; i < mQuestions.size(); ++i) {
                Question q = mQuestions.get(i);
                if (name.toUpperCase().equals(q.getQuestionName().toUpperCase())) {
                    mValues.add(i);
                }
            }
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView title;
            private PopUpQuestionListener mPopUpItemListener;

            public ViewHolder(View itemView, PopUpQuestionListener popUpItemListener) {
                super(itemView);
                mPopUpItemListener = popUpItemListener;
                title = (TextView) itemView.findViewById(R.id.title);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Maps the clicked adapter position through mValues to the real question, as
                // onBindViewHolder does.
                mPopUpItemListener.onQuestionClick(mQuestions.get(mValues.get(getAdapterPosition())));// Item Click
            }
        }
    }

    public interface EmployeeItemListener {
        void onEmployeeClick(Employee clickedEmployee);
    }

    public interface PopUpItemListener {
        void onDoneBtnClick(Question question);

        void onBackBtnClick();
    }

    public interface PopUpQuestionListener {
        void onQuestionClick(Question question);
    }

    /**
     * Filter popup over QuestionsAdapter. setQuestions must be called before the dialog is shown,
     * because onCreateView attaches mQuestionsAdapter and the buttons call mPopUpItemListener.
     */
    public static class FilterQuestionDialog extends DialogFragment {

        private QuestionsAdapter mQuestionsAdapter;
        private PopUpItemListener mPopUpItemListener;
        private TextView subHeader;
        private Question currentQuestion = null;
        /**
         * Records the tapped question as the pending choice and rebinds so it turns bold; nothing
         * is sent until done is pressed.
         */
        private PopUpQuestionListener popUpQuestionListener = new PopUpQuestionListener() {
            @Override
            public void onQuestionClick(Question question) {
                currentQuestion = question;
                mQuestionsAdapter.updateSelectedQuestion(question.getId(), question.getQuestionType());
                mQuestionsAdapter.notifyDataSetChanged();
            }

        };

        public FilterQuestionDialog() {
            currentQuestion = null;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Shows the dialog without a window frame, using the Holo Light theme.
            setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
            // Recreated by the system after a configuration change, it has lost its questions and
            // listener, so it closes.
            if (mPopUpItemListener == null) {
                dismiss();
            }
        }

        public void setQuestions(PopUpItemListener popUpItemListener, List<Question> questions, String name, int questionId, int questionType) {
            mPopUpItemListener = popUpItemListener;
            mQuestionsAdapter = new QuestionsAdapter(popUpQuestionListener);
            mQuestionsAdapter.setQuestions(questions, name, questionId, questionType);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.popup_filter, container);

            RecyclerView listView = (RecyclerView) view.findViewById(R.id.popup_questions_list);
            listView.setAdapter(mQuestionsAdapter);
            int numColumns = 1;
            listView.setLayoutManager(new GridLayoutManager(getContext(), numColumns));
            subHeader = (TextView) view.findViewById(R.id.tv_subheader);
            Button performanceBtn = (Button) view.findViewById(R.id.performanceBtn);
            performanceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subHeader.setText(getString(R.string.performance));
                    // Switching category only re-filters the rows; currentQuestion is kept even if
                    // it belongs to the other category.
                    mQuestionsAdapter.updatePageData("PERFORMANCE");
                }
            });
            Button attitudeBtn = (Button) view.findViewById(R.id.attitudeBtn);
            attitudeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subHeader.setText(getString(R.string.attitude));
                    mQuestionsAdapter.updatePageData("ATTITUDE");
                }
            });
            Button resetBtn = (Button) view.findViewById(R.id.resetBtn);
            resetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset reports a null question, the same value done sends when no row was
                    // tapped.
                    mPopUpItemListener.onDoneBtnClick(null);
                }
            });
            ImageButton backBtn = (ImageButton) view.findViewById(R.id.backBtn);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopUpItemListener.onBackBtnClick();
                }
            });
            Button doneBtn = (Button) view.findViewById(R.id.doneBtn);
            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the last tapped question, or null if none was tapped in this dialog
                    // instance.
                    mPopUpItemListener.onDoneBtnClick(currentQuestion);
                }
            });
            // Removes the dialog's title bar; onCreateView runs before the fragment's view becomes
            // the dialog's content, so the feature request is still allowed.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return view;
        }
    }

    /**
     * Three-button menu that only reports presses to its listener; the fragment's listener does
     * the dismissing.
     */
    public static class ActionMenuDialog extends DialogFragment {
        private ActionMenuDialogListener listener;
        private Button changeModeBtn;
        private String currentMode;

        /**
         * Must be called before show, since the label is only applied in onCreateView.
         */
        public void setText(String mode) {
            currentMode = mode;
        }

        public interface ActionMenuDialogListener {
            void filterBtnClicked();

            void changeModeBtnClicked();

            void cancelBtnClicked();
        }

        public void setListener(ActionMenuDialogListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated by the system after a configuration change, it has lost its listener, so
            // it closes.
            if (listener == null) {
                dismiss();
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.popup_menu, container);
            Button filterBtn = (Button) view.findViewById(R.id.filterBtn);
            filterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.filterBtnClicked();
                }
            });
            changeModeBtn = (Button) view.findViewById(R.id.changeModelBtn);
            // The label is whatever mode text the fragment passed, which is empty until the
            // presenter has set one.
            changeModeBtn.setText(currentMode);
            changeModeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.changeModeBtnClicked();
                }
            });
            Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.cancelBtnClicked();
                }
            });
            return view;
        }
    }

    /**
     * Confirmation popup that only reports which button was pressed; setListener must be called
     * before it is shown, and the fragment's listener dismisses it.
     */
    public static class LogoutDialog extends DialogFragment {

        private LogoutDialogListener listener;

        public interface LogoutDialogListener {
            void exitBtnClicked();

            void confirmBtnClicked();
        }

        public void setListener(LogoutDialogListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated by the system after a configuration change, it has lost its listener, so
            // it closes.
            if (listener == null) {
                dismiss();
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.popup_logout, container);
            Button exitBtn = (Button) view.findViewById(R.id.exitButton);
            exitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.exitBtnClicked();
                }
            });

            Button confirmBtn = (Button) view.findViewById(R.id.confirmButton);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.confirmBtnClicked();
                }
            });

            return view;
        }
    }

    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Returns true only when Play services report SUCCESS. A user-resolvable error shows Google's
     * error dialog; any other error logs, finishes the host activity and also returns false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(getContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(getActivity(), resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                getActivity().finish();
            }
            return false;
        }
        return true;
    }
}
