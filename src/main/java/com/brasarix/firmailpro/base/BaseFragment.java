package com.brasarix.firmailpro.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A page built from setLayout(): once its view exists, initView, initListener and initData run in
 * that order. initView binds the subclass's Butter Knife fields, so subclasses call super first.
 */
public abstract class BaseFragment extends Fragment {
    private Unbinder mUnbinder;

    public abstract int setLayout();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(setLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
        initData();
    }

    public void initView() {
        mUnbinder = ButterKnife.bind(this, getView());
    }

    /** Hook for a page's listeners; a page without its own has none to set. */
    public void initListener() {
    }

    /** Hook for a page's data loading; a page without its own loads nothing. */
    public void initData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}
